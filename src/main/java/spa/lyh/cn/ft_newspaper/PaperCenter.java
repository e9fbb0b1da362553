/*
 * Issues GET requests for a newspaper issue's page list and for one page's hot areas. Each call
 * builds a fresh header through generateHeader and appends the numeric id to a URL constant. It
 * then hands a fastjson TypeReference to the inherited getRequest, which types the result as
 * JsonFromServer of the matching model. The returned okhttp Call is given back to the caller.
 */
package spa.lyh.cn.ft_newspaper;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lanvero.token.CmpTokenUtil;

import okhttp3.Call;

import spa.lyh.cn.ft_httpcenter.httpbase.BaseRequestCenter;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_newspaper.model.HotAreaList;
import spa.lyh.cn.ft_newspaper.model.NewspaperDetailBean;
import spa.lyh.cn.ft_newspaper.model.SiteId;
import spa.lyh.cn.ft_requestcenter.network.HttpConstants;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.request.RequestParams;

public class PaperCenter extends BaseRequestCenter {

    /**
     * The appToken comes from CmpTokenUtil, applied to the JSON form of a SiteId holding the
     * configured site id together with the RSA key. It is regenerated on every request rather than
     * cached.
     */
    protected static RequestParams generateHeader() {
        RequestParams header = new RequestParams();
        SiteId siteId = new SiteId();
        header.put("appKey", HttpConstants.getAppKey());
        siteId.setSiteId(HttpConstants.getSiteId());
        header.put("appToken", CmpTokenUtil.getCmpToken(JSONObject.toJSONString(siteId), HttpConstants.getRsaKey()));
        return header;
    }

    public static Call getNewsPagerDetail(Activity activity, long issueId, DisposeDataListener listener) {
        // The empty anonymous subclass keeps the full generic type at runtime, so the parser can
        // build JsonFromServer<NewspaperDetailBean>.
        TypeReference<JsonFromServer<NewspaperDetailBean>> ref = new TypeReference<JsonFromServer<NewspaperDetailBean>>() {
        };
        // The id is concatenated straight onto the URL constant with no separator added.
        return getRequest(activity, HttpConstants.GET_NEWSPAPER_DETAIL + issueId, null, generateHeader(), ref, null, listener);
    }

    public static Call getNewsPagerHotArea(Activity activity, long pageId, DisposeDataListener listener) {
        TypeReference<JsonFromServer<HotAreaList>> ref = new TypeReference<JsonFromServer<HotAreaList>>() {
        };
        return getRequest(activity, HttpConstants.GET_NEWSPAPER_HOTAREA + pageId, null, generateHeader(), ref, null, listener);
    }
}
