// Stand-in for the Baidu location SDK's LocationClient (com.baidu.lbsyun location SDK, not served
// here). There is no positioning service, so start() reports a fix taken from a setting, once,
// asynchronously on the main thread, to every registered listener:
//   - the location a test set with setTestLocation, else
//   - system properties jrlm.location.lat / .lng / .country / .city, each defaulting to Madrid
//     (40.4168, -3.7038, "西班牙", "马德里").
// Without a location permission the result is TypeServerError (167), as the real SDK reports it.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String CHINA = "中国";

    private static volatile BDLocation testLocation;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** For tests: the result start() reports from now on; null goes back to the properties. */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                List<BDAbstractLocationListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<>(listeners);
                }
                for (BDAbstractLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            BDLocation failed = new BDLocation();
            failed.setLocType(BDLocation.TypeServerError);
            return failed;
        }
        BDLocation preset = testLocation;
        if (preset != null) {
            return new BDLocation(preset);
        }
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(Double.parseDouble(System.getProperty("jrlm.location.lat", "40.4168")));
        location.setLongitude(Double.parseDouble(System.getProperty("jrlm.location.lng", "-3.7038")));
        String country = System.getProperty("jrlm.location.country", "西班牙");
        String city = System.getProperty("jrlm.location.city", "马德里");
        location.setLocationWhere(CHINA.equals(country)
                ? BDLocation.LOCATION_WHERE_IN_CN : BDLocation.LOCATION_WHERE_OUT_CN);
        if (option.isNeedAddress) {
            location.setCountry(country);
            location.setCity(city);
            location.setAddrStr(country + city);
        }
        return location;
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
