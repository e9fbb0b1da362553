/*
 * Runs playback as a started, unbound service. startMusicService packs a News queue and an index
 * into an ACTION_START intent. onStartCommand hands these to AudioController and initialises
 * NotificationHelper with this service. onNotificationInit then promotes the service to the
 * foreground with that notification. A NotificationReceiver, registered from onCreate until
 * onDestroy, turns status-bar button broadcasts into AudioHelper calls, and its stop button ends
 * the service.
 */
package com.zennolor.mobile.jrlm.audio.mediaplayer.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.zennolor.mobile.jrlm.audio.app.AudioHelper;
import com.zennolor.mobile.jrlm.audio.mediaplayer.view.NotificationHelper;
import com.zennolor.mobile.jrlm.entity.News;

import java.util.ArrayList;

/**
 * 后台播放服务
 * 收到播放队列后开始播放，并以NotificationHelper的通知作为前台服务运行；通知栏按钮由NotificationReceiver处理。
 */
public class MusicService extends Service implements NotificationHelper.NotificationHelperListener {

    private static final String DATA_AUDIOS = "DATA_AUDIOS";
    private static final String DATA_INDEX = "DATA_INDEX";
    private static final String ACTION_START = "ACTION_START";

    private NotificationReceiver mReceiver;

    /**
     * 启动服务并播放audios中的第index条
     */
    public static void startMusicService(ArrayList<News> audios, int index) {
        // Takes the context from AudioHelper rather than from a caller, so this static method
        // needs only the queue and index.
        Context context = AudioHelper.getContext();
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_START);
        intent.putParcelableArrayListExtra(DATA_AUDIOS, audios);
        intent.putExtra(DATA_INDEX, index);
        // From API 26 a service started this way must call startForeground soon after; here that
        // happens in onNotificationInit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcastReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action starts nothing. START_NOT_STICKY means the system will
        // not recreate the service with a null intent after killing it.
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            ArrayList<News> audios = intent.getParcelableArrayListExtra(DATA_AUDIOS);
            // Falls back to the first item, index 0, when the extra is missing.
            int index = intent.getIntExtra(DATA_INDEX, 0);
            AudioController.getInstance().setQueue(audios, index);
            // Passes this service, which implements NotificationHelperListener, so the helper can
            // reach onNotificationInit below once the notification exists.
            NotificationHelper.getInstance().init(this);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onNotificationInit() {
        // 通知创建后转为前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the three-argument form declares the foreground type as media playback.
            startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.getInstance().getNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.getInstance().getNotification());
        }
    }

    private void registerBroadcastReceiver() {
        // The null check stops a second call from registering a second receiver.
        if (mReceiver == null) {
            mReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter(NotificationReceiver.ACTION_STATUS_BAR);
            // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
            // this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, filter);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the field after unregistering lets a later onCreate register a fresh receiver
        // if the service is created again.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // STOP_FOREGROUND_REMOVE, available from API 24, and the older boolean form both drop the
        // notification along with the foreground state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is driven only by start intents.
        return null;
    }

    /**
     * 通知栏按钮的广播，"extra"区分按钮
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        public static final String ACTION_STATUS_BAR = "com.zennolor.mobile.jrlm.audio.NOTIFICATION_ACTIONS";
        public static final String EXTRA = "extra";
        public static final String EXTRA_PLAY = "play_pause";
        public static final String EXTRA_NEXT = "play_next";
        public static final String EXTRA_PRE = "play_previous";
        public static final String EXTRA_STOP = "play_stop";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts with another action or with no extra. An unknown extra value
            // matches no case in the switch and does nothing.
            if (intent == null || !ACTION_STATUS_BAR.equals(intent.getAction())) {
                return;
            }
            String extra = intent.getStringExtra(EXTRA);
            if (extra == null) {
                return;
            }
            switch (extra) {
                case EXTRA_PLAY:
                    AudioHelper.playOrPause();
                    break;
                case EXTRA_PRE:
                    AudioHelper.previous();
                    break;
                case EXTRA_NEXT:
                    AudioHelper.next();
                    break;
                case EXTRA_STOP:
                    // 关闭：停止播放并结束服务，通知随前台服务一起移除
                    AudioHelper.stop();
                    // stopService leads to onDestroy, which also unregisters this receiver.
                    context.stopService(new Intent(context, MusicService.class));
                    break;
            }
        }
    }
}
