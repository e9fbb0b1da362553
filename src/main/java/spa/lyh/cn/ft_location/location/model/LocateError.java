/*
 * errorCode has a setter but no getter here, so only the message can be read back from this class.
 */
package spa.lyh.cn.ft_location.location.model;

/**
 * 定位错误信息：错误码和错误信息
 */
public class LocateError {
    private int errorCode;
    private String errorMsg;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
