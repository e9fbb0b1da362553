/*
 * Opens this app's listing in an app store chosen by channel name, and falls back to a web page
 * when that store is not installed. go2store builds the channel-to-package table, marks each entry
 * installed or not through checkApplication, and indexes the entries by channel. If the requested
 * store is installed it calls openStore, and otherwise it calls go2Web.
 */
package com.zennolor.mobile.jrlm.util.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Des:
 * 跳转商店界面
 */
public class StoreUtil {

    /**
     * These channel names are the keys in go2store, and the store name passed in must match one of
     * them exactly.
     */
    public static String channel_xiaomi = "XiaoMi";
    public static String channel_huawei = "HuaWei";
    public static String channel_vivo = "VIVO";
    public static String channel_m360 = "M360";
    public static String channel_google = "GooglePlay";
    public static String channel_oppo = "OPPO";
    public static String channel_yingyongbao = "YingYongBao";
    public static String channel_default = "Default";

    /**
     * Store app packages, checked for installation and used as the target package of the store
     * intent.
     */
    public static String xiaomi = "com.xiaomi.market";
    public static String huawei = "com.huawei.appmarket";
    public static String vivo = "com.bbk.appstore";
    public static String m360 = "com.qihoo.appstore";
    public static String google = "com.android.vending";
    public static String oppo = "com.oppo.market";
    public static String yingyongbao = "com.tencent.android.qqdownloader";

    public static String defaultWebSite = "http://www.appsite.example/app";

    private static List<Appinfomation> lst;

    public static void go2store(Context context, String storeNmae) {
        // The static list is rebuilt on every call, so installation status is always current.
        lst = new ArrayList<>();
        // The empty package makes checkApplication return false, so the Default channel always
        // goes to the web page.
        lst.add(new Appinfomation(channel_default, ""));
        lst.add(new Appinfomation(channel_xiaomi, xiaomi));
        lst.add(new Appinfomation(channel_huawei, huawei));
        lst.add(new Appinfomation(channel_vivo, vivo));
        lst.add(new Appinfomation(channel_m360, m360));
        lst.add(new Appinfomation(channel_google, google));
        lst.add(new Appinfomation(channel_oppo, oppo));
        lst.add(new Appinfomation(channel_yingyongbao, yingyongbao));
        HashMap<String, Appinfomation> hashMap = new HashMap<>();
        for (int i = 0; i < lst.size(); i++) {
            lst.get(i).isExist = checkApplication(context, lst.get(i).packageName);
            hashMap.put(lst.get(i).channel, lst.get(i));
        }
        // For example, "HuaWei" with the Huawei store installed opens that store, and "HuaWei"
        // without it opens the web page.
        if (hashMap.get(storeNmae).isExist) {
            openStore(context, hashMap.get(storeNmae));
        } else {
            go2Web(context);
        }
    }

    public static void go2Web(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(defaultWebSite));
        // NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openStore(Context context, Appinfomation appinfomation) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The details URI uses this app's own package id, and setPackage makes only the chosen
        // store app handle it.
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage(appinfomation.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false for a null or empty name, or when the package manager throws
     * NameNotFoundException. Otherwise it returns true when info is found, including packages that
     * were uninstalled but kept their data.
     */
    public static boolean checkApplication(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        ApplicationInfo info;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return info != null;
    }
}
