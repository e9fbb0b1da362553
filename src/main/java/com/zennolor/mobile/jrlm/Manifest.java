/*
 * Exposes the app's JPUSH_MESSAGE custom permission name as a compile-time string constant.
 */
package com.zennolor.mobile.jrlm;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zennolor.mobile.jrlm.permission.JPUSH_MESSAGE";
  }
}
