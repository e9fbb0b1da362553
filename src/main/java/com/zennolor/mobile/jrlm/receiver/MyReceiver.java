/*
 * Opens a news screen when the user taps a push notification. The notification's extra JSON
 * carries an item in its "data" field, which is parsed into NewsListItem. Item type 4 opens
 * PicDetail, and any other type opens NewsDetail. Any failure, such as missing extras or malformed
 * JSON, is logged and the tap is dropped.
 */
package com.zennolor.mobile.jrlm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zennolor.mobile.jrlm.activity.SplashActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.entity.NewsListItem;

import org.json.JSONObject;

import spa.lyh.cn.lib_lifecycle.ActivityLifecycleListener;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();

            // Only the opened-notification action is handled. Every other JPush broadcast is
            // ignored.
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                NewsListItem item = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.optString("data"), NewsListItem.class);
                Intent newIntent = null;
                if (item.getItemType() != 4) {
                    newIntent = new Intent(context, NewsDetail.class);
                    newIntent.putExtra("item", item);
                    // NEW_TASK is needed because a broadcast receiver's context is not an
                    // Activity.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(context, newIntent);
                } else {
                    newIntent = new Intent(context, PicDetail.class);
                    newIntent.putExtra("item", item);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(context, newIntent);
                }
            }
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    private void startActivity(Context context, Intent intent) {
        // If the app is in the foreground, the detail screen opens on top of what is already
        // showing.
        if (ActivityLifecycleListener.isApplicationInForeground()) {
            context.startActivity(intent);
        } else {
            Intent i = new Intent(context, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Otherwise SplashActivity is started first and the detail screen on top of it, so
            // pressing Back from the detail screen leads into the app.
            context.startActivities(new Intent[]{i, intent});
        }
    }


}
