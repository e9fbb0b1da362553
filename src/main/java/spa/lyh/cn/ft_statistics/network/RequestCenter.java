/*
 * Sends an app-launch statistics report. appBoot collects the launch fields into request
 * parameters, logs them in debug mode, and posts them to HttpConstants.APP_BOOT through the
 * inherited postRequest. The request carries a header from generateHeader, and the reply is parsed
 * as JsonFromServer<String> for the caller's listener.
 */
package spa.lyh.cn.ft_statistics.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.lanvero.token.CmpTokenUtil;

import okhttp3.Call;

import spa.lyh.cn.ft_application.app.BaseApplicaion;
import spa.lyh.cn.ft_httpcenter.httpbase.BaseRequestCenter;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_requestcenter.network.HttpConstants;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.request.HeaderParams;
import spa.lyh.cn.lib_https.request.RequestParams;

/**
 * 请求中心类 继承自BaseRequestCenter类
 *
 */
public class RequestCenter extends BaseRequestCenter {

    //header 配置
    private static HeaderParams generateHeader() {
        // A new header is built for every request, so the token is computed again each time and
        // never cached.
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("appKey", HttpConstants.getAppKey());
        // The token input is a JSON object holding the site id and a fixed platform. For siteId 12
        // it reads {"siteId":"12","platform":"Android"}.
        String header = "{\"siteId\":\""+HttpConstants.getSiteId()+"\",\"platform\":\"Android\"}";
        // The token comes from that JSON plus HttpConstants.getRsaKey(), and it is sent as
        // appToken next to appKey.
        String token = CmpTokenUtil.getCmpToken(header, HttpConstants.getRsaKey());
        headerParams.put("appToken",token);
        return headerParams;
    }

    /**
     *  应用加载统计
     */
    public static Call appBoot(Context context,String launchDeviceId,String launchAppVersion,
                               String launchTwoLevelChannel,int launchTypeCode,
                               String launchDeviceCode,String launchOtherInfo,
                               DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("launchDeviceId", launchDeviceId);
        params.put("launchAppVersion", launchAppVersion);
        params.put("launchOneLevelChannel",  "Android");
        params.put("launchTwoLevelChannel", launchTwoLevelChannel);
        // Numbers are sent as strings, so launchTypeCode 2 becomes "2"; the system version is the
        // SDK level.
        params.put("launchTypeCode", launchTypeCode+"");
        params.put("launchSystemVersion", android.os.Build.VERSION.SDK_INT+"");
        params.put("launchDeviceCode", launchDeviceCode);
        // launchOtherInfo is left out entirely when it is null or empty, rather than sent blank.
        if(!TextUtils.isEmpty(launchOtherInfo)){
            params.put("launchOtherInfo", launchOtherInfo);
        }
        if(BaseApplicaion.isDebugMode()) {
            Log.e("StatisticUtils", "launchDeviceId:" + launchDeviceId);
            Log.e("StatisticUtils", "launchAppVersion:" + launchAppVersion);
            Log.e("StatisticUtils", "launchOneLevelChannel:Android");
            Log.e("StatisticUtils", "launchTwoLevelChannel:" + launchTwoLevelChannel);
            Log.e("StatisticUtils", "launchTypeCode:" + launchTypeCode);
            Log.e("StatisticUtils", "launchSystemVersion:" + android.os.Build.VERSION.SDK_INT);
            Log.e("StatisticUtils", "launchDeviceCode:" + launchDeviceCode);
        }

        // The anonymous subclass keeps the generic type at runtime, so the body parses as
        // JsonFromServer<String>.
        TypeReference typeReference = new TypeReference<JsonFromServer<String>>(){
        };
        return RequestCenter.postRequest(context, HttpConstants.APP_BOOT ,params, generateHeader(),typeReference,null,true,listener);
    }
}
