// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): progress and result of a download.
package spa.lyh.cn.lib_https.listener;

public interface DisposeDownloadListener {

    /** isRunning is false on the last report; progress is 0..100. */
    void onProgress(boolean isRunning, int progress, String fileName, String filePath);

    /** filePath is the saved file's full path. */
    void onSuccess(String filePath, String fileName);

    /** reasonObj is an OkHttpException. */
    void onFailure(Object reasonObj);
}
