/*
 * A background service that works out the user's country and refreshes the splash ad, then stops
 * itself. A sticky START_LOCATION EventBus message carrying a target class triggers getLocation.
 * getLocation locates the device, or marks the location as failed when permission is missing, then
 * runs two independent jobs. getAllCountryList matches the country name against the server's list
 * or a cached copy, stores the result in the application, and starts a broadcast of GET_LOCATION
 * to the target class every 3 seconds. getSplashADpic fetches the current ad and downloads its
 * image when the id has changed. checkStop stops the service only after a STOP_LOCATION message
 * and the ad job have both finished.
 */
package com.zennolor.mobile.jrlm.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.AllCountryList;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.service.base.BaseService;

import java.io.File;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.listener.CnsLocationListener;
import spa.lyh.cn.ft_location.location.locate.CnsLocationInfo;
import spa.lyh.cn.ft_location.location.model.LocateError;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;

public class LocationService extends BaseService {

    private TodaysApplication todaysApplication;
    /**
     * The class taken from the START message's params. It is stamped into every GET_LOCATION event
     * so the right subscriber can recognize it.
     */
    private Class mClass;
    /**
     * The located country name, or the loc_failed string. It is matched against each CountryBean's
     * Chinese name.
     */
    private String country;
    /**
     * Keeps the broadcast loop running. It is volatile because the EventBus background thread and
     * onDestroy write it while the broadcast thread reads it.
     */
    private volatile boolean isSuccess = true;

    /**
     * Setting this to null on STOP does not end the loop. Only isSuccess does.
     */
    private Thread thread;
    /**
     * One event object, posted again on every loop pass.
     */
    MessageEvent<String> event;

    /**
     * Set only by a STOP_LOCATION message, not when the country lookup ends. Without a STOP
     * message the service never stops.
     */
    private volatile boolean countryInfo = false;    //是否已经得到国家信息
    /**
     * Set by every ending of the ad job: success, no ad, download failure or request failure.
     */
    private volatile boolean picInfo = false;        //是否获取到了启动页图片

    public static final int GET_LOCATION = 1000;//发送定位信息的消息码
    public static final int STOP_LOCATION = 2000;//结束定位信息的消息码
    public static final int START_LOCATION = 3000;//启动定位服务的消息码

    @Override
    public void onCreate() {
        super.onCreate();
        // Falls back to the static instance when the Application is not a TodaysApplication.
        if (getApplication() instanceof TodaysApplication) {
            todaysApplication = (TodaysApplication) getApplication();
        } else {
            todaysApplication = TodaysApplication.getInstance();
        }

        // Because the subscriber is sticky, registering here at once delivers a START message that
        // was posted before the service existed.
        EventBus.getDefault().register(this);//注册EventBus的订阅
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the broadcast loop, which exits after its current 3-second sleep.
        isSuccess = false;
        EventBus.getDefault().unregister(this);
    }

    //订阅者，用于处理外部发出的启动定位与停止定位的操作
    // Sticky, so a START posted (sticky) before this service has registered still arrives.
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        // Only private messages addressed to LocationService are handled. Everything else on the
        // bus is ignored.
        if (event.privateMsg) {
            Class sendClass = event.clazz;
            if (LocationService.class == sendClass) {
                switch (event.flag) {
                    case STOP_LOCATION:
                        // Ending the broadcast and marking the country job done means the service
                        // stops now if the ad job has finished, or otherwise when it does.
                        isSuccess = false;
                        thread = null;

                        countryInfo = true;
                        checkStop();
                        break;
                    case START_LOCATION:
                        // Consumed here, so a later start of the service does not get it again.
                        EventBus.getDefault().removeStickyEvent(event);
                        // params must be a Class, or the cast throws on the EventBus thread.
                        mClass = (Class) event.params;
                        getLocation();
                        break;
                }

            }
        }
    }

    private void getLocation() {
        // Publishes a placeholder country with id 0, named with the locationing string, while the
        // lookup runs.
        CountryBean countryBean = new CountryBean();
        countryBean.setChineseName(getString(R.string.locationing));
        countryBean.setCountryId(0);
        this.todaysApplication.setCountryNew(countryBean);

        // The current country is swapped for the placeholder only if it held the failure marker. A
        // country found earlier stays in place.
        if (todaysApplication.getCountry().getChineseName().equals(getString(R.string.loc_failed)))
            this.todaysApplication.setCountry(countryBean);

        // Reset so a START that follows an earlier STOP can broadcast again.
        isSuccess = true;
        // Without fine location permission, locating is skipped and the failure name drives both
        // jobs. In this case the stored location is not updated.
        if (lacksPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            country = getString(R.string.loc_failed);
            getAllCountryList();
            getSplashADpic();
        } else {
            CnsLocationInfo.getInstance().getloc(getApplicationContext(), new CnsLocationListener() {
                @Override
                public void onSuccess(LocateInfo locateInfo) {
                    country = locateInfo.countryInfo.getCountry();
                    // An empty country name from the locator counts as a failure.
                    if (TextUtils.isEmpty(country)) {
                        country = LocationService.this.getString(R.string.loc_failed);
                    }
                    // Stored before getSplashADpic runs, so the ad request uses this location.
                    todaysApplication.setLocation(locateInfo);
                    getAllCountryList();
                    getSplashADpic();
                }

                @Override
                public void onFailure(LocateError err) {
                    Log.e("LocateError", err.getErrorMsg());
                    country = LocationService.this.getString(R.string.loc_failed);
                    getAllCountryList();
                    getSplashADpic();
                }
            });
        }
    }

    //发送定位信息的方法
    public void postLocationInfo() {
        // Each call starts a new thread that posts this same event. The first post is immediate,
        // and later posts follow every 3000 ms while isSuccess stays true.
        event = new MessageEvent<>();
        event.flag = GET_LOCATION;
        event.privateMsg = true;
        event.clazz = mClass;
        thread = new Thread() {
            @Override
            public void run() {
                while (isSuccess) {
                    EventBus.getDefault().post(event);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the sleep short. The loop continues while
                        // isSuccess is true.
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 获取支持的国家列表
     */
    private void getAllCountryList() {
        // The cached list version is sent with the request. A 200 reply brings a new list and
        // version, and both replace the cached ones.
        int version = todaysApplication.getVersion();
        RequestCenter.getAllCountryList(getApplicationContext(), String.valueOf(version), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer result = (JsonFromServer) responseObj;
                int code = result.code;
                switch (code) {
                    case 200:
                        saveCountryList(((AllCountryList) result.data).getListA());
                        todaysApplication.setVersion(((AllCountryList) result.data).getVersion());
                        // A failed location skips matching and stores the failure name with id 0.
                        if (country.equals(getString(R.string.loc_failed))) {
                            CountryBean countryBean = new CountryBean();
                            countryBean.setChineseName(country);
                            countryBean.setCountryId(0);
                            todaysApplication.setCountryNew(countryBean);
                        } else {
                            mergeCountry(((AllCountryList) result.data).getListA());
                        }
                        postLocationInfo();
                        break;
                    case 201:
                    // For 201 and 202 the cached list is matched instead of fresh data. With no
                    // cache, the country stays the locating placeholder.
                    case 202:
                        if (country.equals(getString(R.string.loc_failed))) {
                            CountryBean countryBean = new CountryBean();
                            countryBean.setChineseName(country);
                            countryBean.setCountryId(0);
                            todaysApplication.setCountryNew(countryBean);
                        } else {
                            List<CountryBean> listA = getCountryList();
                            if (listA != null) {
                                mergeCountry(listA);
                            }
                        }
                        postLocationInfo();
                        break;
                    case 400:
                        // A 400 reply stores the raw country name with id 0, without matching. Any
                        // code without a case here does nothing, so no GET_LOCATION broadcast
                        // starts.
                        CountryBean countryBean = new CountryBean();
                        countryBean.setChineseName(country);
                        countryBean.setCountryId(0);
                        todaysApplication.setCountryNew(countryBean);
                        postLocationInfo();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // With version 0 the cache is not read, and only the name with id 0 is stored.
                // Otherwise the cached list is matched.
                if (version == 0) {
                    CountryBean countryBean = new CountryBean();
                    countryBean.setChineseName(country);
                    countryBean.setCountryId(0);
                    todaysApplication.setCountryNew(countryBean);
                } else {
                    List<CountryBean> listA = getCountryList();
                    if (listA != null) {
                        mergeCountry(listA);
                    }
                }
                postLocationInfo();
            }
        });
    }

    /**
     * Scans the list in order and stores the first bean whose Chinese name equals country. If the
     * last element is reached with no match, a bean with id 0 is stored. For example, with list
     * [A, B] and country C, no match is found at i=0, and at i=1 there is no match and it is the
     * last element, so C is stored with id 0. An empty list stores nothing.
     */
    private void mergeCountry(List<CountryBean> listA) {
        for (int i = 0; i < listA.size(); i++) {
            CountryBean bean = listA.get(i);
            if (country.equals(bean.getChineseName())) {
                todaysApplication.setCountryNew(bean);
                break;
            }
            if (i == listA.size() - 1) {
                CountryBean countryBean = new CountryBean();
                countryBean.setChineseName(country);
                countryBean.setCountryId(0);
                todaysApplication.setCountryNew(countryBean);
            }
        }
    }

    private void saveCountryList(List<CountryBean> listA) {
        // The list is cached as a JSON string in the application. getCountryList reverses this.
        String listJSon = JSONObject.toJSONString(listA);
        todaysApplication.setCountryJson(listJSon);
    }

    private List<CountryBean> getCountryList() {
        // The anonymous TypeReference subclass keeps the element type, so fastjson builds
        // CountryBean objects rather than generic maps.
        TypeReference<List<CountryBean>> typeReference = new TypeReference<List<CountryBean>>() {
        };
        String listStr = todaysApplication.getCountryJson();
        if (!TextUtils.isEmpty(listStr)) {
            return JSONObject.parseObject(listStr, typeReference);
        }
        // null means nothing has been cached. Callers skip matching in that case.
        return null;
    }

    //获取启动页图片
    private void getSplashADpic() {
        RequestCenter.getAD(null, TodaysApplication.getInstance().getLocation(), 1, 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer result = (JsonFromServer) responseObj;
                if (result.code == 200) {
                    if (((List<AD>) result.data).size() > 0) {
                        AD adInfo = todaysApplication.getAdInfo();
                        // Only the first ad in the reply is used.
                        AD newAd = ((List<AD>) result.data).get(0);

                        // The new ad takes the old file path. When the ids match, the already
                        // downloaded file is reused. When they differ, downloadPic deletes that
                        // old file after the new one arrives.
                        newAd.setLocalPath(adInfo.getLocalPath());

                        if (adInfo.getId() == newAd.getId()) {
                            // Same id: the ad metadata is refreshed and no download is done.
                            todaysApplication.setAdInfo(newAd);
                            picInfo = true;
                            checkStop();
                            return;
                        }

                        downloadPic(newAd);
                    } else {
                        // An empty reply stores a blank AD, which clears the stored ad.
                        AD ad = new AD();
                        todaysApplication.setAdInfo(ad);
                        picInfo = true;
                        checkStop();
                    }
                } else {
                    // No ad for this slot (201) also ends the ad part, or the service never stops.
                    picInfo = true;
                    checkStop();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                picInfo = true;
                checkStop();
            }
        });
    }

    private void downloadPic(AD newAd) {
        // Saves the image under the app's external "splash" files directory.
        RequestCenter.downloadFile(getApplicationContext(), newAd.getImg(), getExternalFilesDir("splash").getAbsolutePath(), new DisposeDownloadListener() {
            @Override
            public void onProgress(boolean flag, int progrss, String url, String filePath) {

            }

            @Override
            public void onSuccess(String responseObj, String localPath) {
                try {
                    // The old image is deleted only after the new one has downloaded, so a failed
                    // download keeps the old one.
                    if (!TextUtils.isEmpty(newAd.getLocalPath())) {
                        File file = new File(newAd.getLocalPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    picInfo = true;
                    checkStop();
                }
                // The stored path comes from the first callback argument, not from localPath.
                newAd.setLocalPath(responseObj);
                todaysApplication.setAdInfo(newAd);
                picInfo = true;
                checkStop();

            }

            @Override
            public void onFailure(Object reasonObj) {
                picInfo = true;
                checkStop();
            }
        });
    }


    /**
     * 判断是否缺少权限
     */
    private static boolean lacksPermission(Context mContexts, String permission) {
        // True only when the result is PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Synchronized because the EventBus thread and network callbacks both call this method. Both
     * flags are reset before stopping, so a later run starts from false.
     */
    private synchronized void checkStop() {
        if (this.countryInfo && this.picInfo) {
            countryInfo = false;
            picInfo = false;
            stopService();
        }
    }

}
