/*
 * Pairs a display name with an int code that names a map app offered for navigation.
 */
package com.zennolor.mobile.jrlm.entity.near;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Map app offered for navigation.
 */
public class GoMap extends BaseEntity {
    private String name;
    /**
     * An unset code reads as 0, the same value as the first app listed.
     */
    private int code;//0 Amap, 1 Baidu, 2 Tencent, 3 Google

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
