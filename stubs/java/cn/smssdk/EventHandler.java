// Stand-in for MobTech SMSSDK's EventHandler (cn.smssdk, not served here): receives the result of
// each SMSSDK request.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on error a Throwable whose message is JSON {"status": code, "detail": text}
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
