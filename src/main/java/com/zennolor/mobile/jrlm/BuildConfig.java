package com.zennolor.mobile.jrlm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zennolor.mobile.jrlm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "HuaWei";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "2.3.6";
}
