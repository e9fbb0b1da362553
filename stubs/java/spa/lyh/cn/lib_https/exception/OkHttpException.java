// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): why a request failed.
package spa.lyh.cn.lib_https.exception;

public class OkHttpException extends Exception {

    /** The server sent an empty body. */
    public static final int EMPTY_ERROR = -1;
    /** The body could not be parsed into the caller's type. */
    public static final int JSON_ERROR = -2;
    /** The request failed on the network. */
    public static final int NETWORK_ERROR = -3;
    /** The request was cancelled. */
    public static final int CANCEL_ERROR = -4;

    private final int ecode;

    public OkHttpException(int ecode, String emsg) {
        super(emsg);
        this.ecode = ecode;
    }

    public int getEcode() {
        return ecode;
    }
}
