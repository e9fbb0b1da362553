/*
 * Holds the newest release the server knows of: version for comparing, versionName for display and
 * versionInfo as text.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Newest app version known to the server.
 */
public class UpdateInfo extends BaseEntity {
    /**
     * Being a String, it must be parsed before comparison: Integer.parseInt("42") gives 42 to
     * compare with the installed version code, and a non-numeric value throws
     * NumberFormatException.
     */
    private String version;//version code as a decimal string
    private String versionName;
    private String versionInfo;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}
