// Stand-in for JPush's JPushMessageReceiver (cn.jiguang.sdk:jpush, not served here): the app's
// subclass is declared in the manifest for JPushInterface.ACTION_RECEIVE_MESSAGE and gets tag
// results through onTagOperatorResult.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        if (JPushInterface.MESSAGE_TYPE_TAG.equals(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE_TYPE))) {
            JPushMessage message = new JPushMessage();
            message.setErrorCode(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0));
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
