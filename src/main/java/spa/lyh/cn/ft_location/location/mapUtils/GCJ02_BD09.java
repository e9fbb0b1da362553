package spa.lyh.cn.ft_location.location.mapUtils;

import spa.lyh.cn.ft_location.location.model.LocateInfo;

/**
 * 国测局坐标(GCJ-02)转百度坐标(BD-09)
 */
public class GCJ02_BD09 {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Longitude first. Returns the BD-09 point in latitude and longitude of a new LocateInfo.
     */
    public static LocateInfo gcj02_To_Bd09(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        LocateInfo info = new LocateInfo();
        info.setLongitude(z * Math.cos(theta) + 0.0065);
        info.setLatitude(z * Math.sin(theta) + 0.006);
        return info;
    }
}
