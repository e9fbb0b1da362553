// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): upload progress of a multipart request.
package spa.lyh.cn.lib_https.listener;

public interface UploadProgressListener {

    /** progress is 0..100. */
    void onProgress(int progress);
}
