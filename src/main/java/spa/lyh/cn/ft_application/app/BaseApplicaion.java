/*
 * Keeps the running Application in a static field for static callers such as the debug-mode check,
 * and stores a device id in shared preferences under the key deviceId.
 */
package spa.lyh.cn.ft_application.app;

import android.app.Application;
import android.content.SharedPreferences;

import spa.lyh.cn.lib_utils.AppUtils;

public class BaseApplicaion extends Application {
    public static BaseApplicaion app;
    public SharedPreferences sp_config;
    public  SharedPreferences.Editor editor;
    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        app=this;
    }


    public void setDeviceId(String deviceId){
        editor.putString("deviceId",deviceId);
        editor.commit();
    }

    public String getDeviceId_2(){
        return sp_config.getString("deviceId","");
    }

    public static boolean isDebugMode() {
        return AppUtils.isApkInDebug(getInstance());
    }

    public static BaseApplicaion getInstance() {
        return app;
    }


}
