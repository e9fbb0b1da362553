// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, not served here). There is no push
// service: init and the push switch are only recorded, and setTags answers at once with error
// code 0 through a broadcast to the app's JPushMessageReceiver (declared in the manifest with the
// action ACTION_RECEIVE_MESSAGE). Notification-open broadcasts carry ACTION_NOTIFICATION_OPENED
// with the push's extras JSON in EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The action JPushMessageReceiver listens for. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_TYPE_TAG = "tag";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TAGS = "tags";

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean pushStopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE_TYPE, MESSAGE_TYPE_TAG);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags));
        context.sendBroadcast(intent);
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }
}
