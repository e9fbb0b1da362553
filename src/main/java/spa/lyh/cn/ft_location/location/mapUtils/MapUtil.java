/*
 * Launches external map apps with a driving-route intent toward a MapBean's name and coordinates.
 * It also has helpers for this app's own version name and for checking whether a package is
 * installed. Each jump method builds a URI string for one map scheme, wraps it in an ACTION_VIEW
 * intent and starts it from the given Context. The version name fills the source or referer
 * parameter of two of the schemes.
 */
package spa.lyh.cn.ft_location.location.mapUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.ft_location.location.model.MapBean;

public class MapUtil {

    /**
     * Any lookup failure is printed and the empty initial value is returned instead of the version
     * name.
     */
    public static String getVersionName(Context context) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 打开百度地图进行路线规划
     */
    public static void jumpToBaiduMap(Context ctx, MapBean bean) {
        // Origin fields are left blank and only the destination is filled. The name is
        // Uri.encode'd so spaces or '|' cannot break the query. Latitude and longitude are
        // appended raw, latitude first, joined by a comma.
        Uri uri = Uri.parse("baidumap://map/direction?" +
                "origin_region=" +
                "&origin=" +
                "&destination_region=" + Uri.encode(bean.getName()) +
                "&destination=name:" + Uri.encode(bean.getName()) + "|" +
                "latlng:" + bean.getInfo().getLatitude() + "," + bean.getInfo().getLongitude() +
                "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no installed app handles the scheme,
        // so isAvilible can be checked beforehand.
        ctx.startActivity(intent);
    }

    /**
     * 打开高德地图进行路线规划
     */
    public static void jumpToGaodeMap(Context ctx, MapBean bean) {
        // The result of getVersionName goes in as sourceApplication. The start name and
        // coordinates stay empty, and dlat/dlon carry the destination.
        Uri uri = Uri.parse("amapuri://route/plan/?" +
                "sourceApplication=" +
                MapUtil.getVersionName(ctx) +
                "&sname=" +
                "&slat=" +
                "&slon=" +
                "&dname=" + Uri.encode(bean.getName()) +
                "&dlat=" + bean.getInfo().getLatitude() +
                "&dlon=" + bean.getInfo().getLongitude() +
                "&dev=0" +
                "&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }

    /**
     * 打开腾讯地图进行路线规划
     */
    public static void jumpToTengxunMap(Context ctx, MapBean bean) {
        // The referer gets the version name, the from fields are blank, and tocoord takes
        // "lat,lng".
        Uri uri = Uri.parse("qqmap://map/routeplan?referer=" +
                MapUtil.getVersionName(ctx) +
                "&type=drive" +
                "&from=" +
                "&fromcoord=" +
                "&to=" + Uri.encode(bean.getName()) +
                "&tocoord=" + bean.getInfo().getLatitude() + "," + bean.getInfo().getLongitude() +
                "&policy=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }

    /**
     * 打开谷歌地图进行路线规划
     */
    public static void jumpToGoogleMap(Context ctx, MapBean bean) {
        // Builds a string such as "google.navigation:q=31.2,121.4&mode=d" from the bean's
        // coordinates alone; no name is sent.
        StringBuffer stringBuffer = new StringBuffer("google.navigation:q=")
                .append(bean.getInfo().getLatitude())
                .append(",")
                .append(bean.getInfo().getLongitude())
                .append("&mode=d");
        //用内置的地图调用
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        // Pinning the package means only that app may receive the intent, so if it is absent
        // startActivity fails instead of offering another handler.
        i.setPackage("com.google.android.apps.maps");
        ctx.startActivity(i);
    }

    /**
     * 验证应用是否安装
     */
    public static boolean isAvilible(Context ctx, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = ctx.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Copies every package name reported by getInstalledPackages(0) and then does a linear
            // contains check. A null list yields false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
