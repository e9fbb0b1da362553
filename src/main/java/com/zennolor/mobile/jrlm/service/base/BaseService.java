/*
 * Promotes a subclassing service to the foreground on Android 8.0 and later: onCreate first
 * creates a silent notification channel and then posts a silent notification whose tap opens this
 * app's system settings page. onDestroy takes that notification down again. CHANNEL_ID is used
 * both as the notification id and, turned into a string, as the channel id. The channel must exist
 * before the notification is built against it. Subclasses get this behaviour only if they call
 * super.onCreate and super.onDestroy.
 */
package com.zennolor.mobile.jrlm.service.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.zennolor.mobile.jrlm.R;

/**
 * @Description Service基类
 */
public abstract class BaseService extends Service {

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Changing this value changes both the foreground notification id and the channel id string,
     * which is "10086".
     */
    public final static int CHANNEL_ID = 10086;
    public final static String CHANNEL_NAME = "jrlm";
    public final static String CHANNEL_DES = "jrlm~";

    @Override
    public void onCreate() {
        super.onCreate();

        // 8.0特殊处理，设置前台进程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings action needs a "package:" URI naming the app whose details page should
            // open, here this app's own package.
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
            int requestCode = 1425;
            // With FLAG_UPDATE_CURRENT, repeated service starts reuse the one PendingIntent for
            // request code 1425 rather than stacking new ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // 创建通知
            String notificationTitle = String.format(getResources().getString(R.string.my_notification_title), getString(R.string.app_name));
            // Run before the builder so that channel "10086" exists when startForeground posts the
            // notification; on 8.0+ a notification to an unknown channel is not shown.
            createNotificationChannel(getApplicationContext());
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), String.valueOf(CHANNEL_ID))
                    // 必选
                    .setSmallIcon(R.drawable.jpush_notification_icon)
                    .setContentTitle(notificationTitle)
                    .setContentText(getString(R.string.my_notification_content))
                    .setWhen(0)
                    .setContentIntent(pendingIntent)
                    // 震动时长/毫秒
                    .setVibrate(new long[]{0L})
                    // 关闭声音
                    .setSound(null)
                    .build();
            // 启用前台进程
            startForeground(CHANNEL_ID, notification);
        }
    }

    /**
     * Returns the channel id on 8.0+ and null below, where channels do not exist. Calling it on
     * every onCreate is allowed, since re-creating an existing id keeps the user's settings and
     * only updates the name and description.
     */
    public static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = String.valueOf(CHANNEL_ID);
            NotificationChannel channel = new NotificationChannel(id, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DES);
            channel.enableVibration(false);
            channel.enableLights(false);
            // Vibration and sound are switched off on the channel too, because on 8.0+ the
            // channel's settings decide how its notifications behave.
            channel.setVibrationPattern(new long[]{0L});
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return id;
        } else {
            return null;
        }
    }

    /**
     * stopSelf leads to onDestroy, which removes the foreground notification.
     */
    public void stopService() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Passing true to stopForeground also removes the notification, not just the foreground
        // state.
        super.onDestroy();
        // 8.0特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 停止前台进程
            stopForeground(true);
        }
    }

}
