/*
 * Gets the device's position once per call through the Baidu location SDK, asking for GPS and an
 * address. It turns the result into LocateInfo and CountryInfo for success, or LocateError for
 * failure, and hands them to the caller's CnsLocationListener. getloc always requests the gcj02
 * coordinate system. The result arrives asynchronously on the SDK's listener after start, not as a
 * return value.
 */
package com.zennolor.mobile.jrlm.location.locate;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zennolor.mobile.jrlm.location.listener.CnsLocationListener;
import spa.lyh.cn.ft_location.location.model.CountryInfo;
import spa.lyh.cn.ft_location.location.model.LocateError;
import spa.lyh.cn.ft_location.location.model.LocateInfo;

public class CnsLocationInfo {

    private static CnsLocationInfo instance = null;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static CnsLocationInfo getInstance() {
        if (instance == null) {
            synchronized (CnsLocationInfo.class) {
                if (instance == null) {
                    instance = new CnsLocationInfo();
                }
            }
        }
        return instance;
    }

    public void getloc(Context context, CnsLocationListener listener) {
        getLocwithCoorType(context, "gcj02", listener);
    }

    /**
     * coorType - 取值有3个： 返回国测局经纬度坐标系：gcj02 返回百度墨卡托坐标系 ：bd09 返回百度经纬度坐标系 ：bd09ll
     *
     */
    private void getLocwithCoorType(Context context, String coorType, final CnsLocationListener listener) {
        // Each request gets its own client, stopped in its callback, so no client keeps running.
        final LocationClient locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // The coordinate system chosen here decides which system the latitude and longitude passed
        // to onSuccess use.
        option.setCoorType(coorType);
        option.setOpenGps(true);
        // Address lookup must be on, or the country, province, city and street fields copied in
        // the China branch would not be filled.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LocateError error = new LocateError();
                LocateInfo info = new LocateInfo();
                // Stopping on the first result makes each request one-shot, so the listener is
                // called at most once per getloc.
                locationClient.stop();
                int errorCode = bdLocation.getLocType();
                // A code not listed here produces no callback to the listener at all.
                switch (errorCode) {
                    case 161://网络定位结果，网络定位定位成功
                    case 61://GPS定位结果，GPS定位成功
                    case 66:
                    case 68://网络连接失败时，查找本地离线定位时对应的返回结果
                        // A CountryInfo is created for every success, so onSuccess always receives
                        // one, even when nothing is copied into it.
                        CountryInfo countryInfo = new CountryInfo();
                        info.setLatitude(bdLocation.getLatitude());
                        info.setLongitude(bdLocation.getLongitude());
                        // Address fields are copied only when the SDK reports the position inside
                        // China; otherwise the coordinates are still sent, with china set to false
                        // and an empty CountryInfo.
                        if (bdLocation.getLocationWhere() == BDLocation.LOCATION_WHERE_IN_CN) {
                            info.setChina(true);
                            countryInfo.setCountry(bdLocation.getCountry());
                            countryInfo.setProvince(bdLocation.getProvince());
                            countryInfo.setCity(bdLocation.getCity());
                            countryInfo.setDistrict(bdLocation.getDistrict());
                            countryInfo.setStreet(bdLocation.getStreet());
                            countryInfo.setAddr(bdLocation.getAddrStr());
                            countryInfo.setCountryCode(bdLocation.getCountryCode());
                        } else {
                            info.setChina(false);
                        }
                        listener.onSuccess(info, countryInfo);
                        break;
                    case 62://无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位
                        // Each failure case copies its SDK code and a fixed message into the
                        // error, so callers can branch on the code or show the text.
                        error.setErrorCode(62);
                        error.setErrorMsg("无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位");
                        listener.onFailure(error);
                        break;
                    case 63://网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位
                        error.setErrorCode(63);
                        error.setErrorMsg("网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位");
                        listener.onFailure(error);
                        break;
                    case 162://请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件
                        error.setErrorCode(162);
                        error.setErrorMsg("请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件");
                        listener.onFailure(error);
                        break;
                    case 167://服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位
                        error.setErrorCode(167);
                        error.setErrorMsg("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                        listener.onFailure(error);
                        break;
                    case 505://AK不存在或者非法，请按照说明文档重新申请AK
                        error.setErrorCode(505);
                        error.setErrorMsg("AK不存在或者非法，请按照说明文档重新申请AK");
                        listener.onFailure(error);
                        break;
                }
            }
        });
        // Starts the request; onReceiveLocation runs later with the result, so the listener is
        // called after this method has returned.
        locationClient.start();
    }
}
