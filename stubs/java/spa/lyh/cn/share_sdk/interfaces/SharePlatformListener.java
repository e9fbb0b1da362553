// Stand-in for the maker's sharing library (spa.lyh.cn.share_sdk): the outcome of a share.
package spa.lyh.cn.share_sdk.interfaces;

public interface SharePlatformListener {

    void onComplete();

    void onError(String message);

    void onCancel();
}
