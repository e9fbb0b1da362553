// Stand-in for JPush's JPushMessage (cn.jiguang.sdk:jpush, not served here): the result of a
// tag operation.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    private int sequence;
    private int errorCode;
    private Set<String> tags;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }
}
