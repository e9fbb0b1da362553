// Stand-in for the maker's image library (spa.lyh.cn.lib_image): download progress of one image.
package spa.lyh.cn.lib_image.interceptor.listener;

public interface ProgressListener {

    /** progress is 0..100, reported on the main thread. */
    void onProgress(int progress);
}
