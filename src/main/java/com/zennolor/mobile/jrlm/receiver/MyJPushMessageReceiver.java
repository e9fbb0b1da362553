/*
 * Receives JPush results for tag operations, such as JPushService's setTags call, and hands them
 * on to the base class's handling.
 */
package com.zennolor.mobile.jrlm.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int errorCode = jPushMessage.getErrorCode();

        super.onTagOperatorResult(context, jPushMessage);
    }


}
