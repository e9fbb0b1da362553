// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): the answer to a request.
package spa.lyh.cn.lib_https.listener;

import okhttp3.Headers;

public interface DisposeDataListener {

    /** responseObj is the body parsed into the caller's type. */
    void onSuccess(Headers headers, Object responseObj);

    /** reasonObj is an OkHttpException. */
    void onFailure(Object reasonObj);
}
