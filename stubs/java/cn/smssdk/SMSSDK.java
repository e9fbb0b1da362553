// Stand-in for MobTech SMSSDK (cn.smssdk, not served here). No SMS is sent: getVerificationCode
// makes a 4-digit code and keeps it per phone number (a test and stubserver read it with lastCode), and
// submitVerificationCode checks it. Results go to the registered EventHandlers asynchronously on
// the main thread. Errors carry a Throwable whose message is {"status":..,"detail":..}, with the
// service's status codes: 457 bad phone number, 468 wrong code.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * @param tempCode SMS template code, or null for the default template
     * @param country  country calling code
     * @param phone    phone number
     */
    public static void getVerificationCode(String tempCode, String country, String phone) {
        if (phone == null || !phone.matches("\\d+")) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(457, "手机号码格式错误"));
            return;
        }
        codes.put(phone, String.format("%04d", random.nextInt(10000)));
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "需要校验的验证码错误"));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /** The last code "sent" to phone, or null: for tests, and for the replacement server's check. */
    public static String lastCode(String phone) {
        return codes.get(phone);
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void deliver(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
