/*
 * Pairs a store channel name with its package name and whether that package is installed.
 */
package com.zennolor.mobile.jrlm.util.store;

public class Appinfomation {
    public String channel;
    public String packageName;
    public boolean isExist;

    public Appinfomation(String channel, String packageName) {
        this.channel = channel;
        this.packageName = packageName;
    }
}
