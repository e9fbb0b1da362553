/*
 * Builds one playback notification and keeps it current as playback changes. The single shared
 * instance comes from getInstance, and init must run first: it fetches the notification manager,
 * package name and current item, builds the notification once, then calls the listener. A large
 * and a small RemoteViews layout carry the title and the buttons, and each button sends a
 * broadcast with the same action but a different "extra" command. The three show methods edit both
 * layouts and repost the same Notification under NOTIFICATION_ID; before init they change nothing
 * on screen.
 */
package com.zennolor.mobile.jrlm.audio.mediaplayer.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.audio.app.AudioHelper;
import com.zennolor.mobile.jrlm.audio.mediaplayer.core.AudioController;
import com.zennolor.mobile.jrlm.audio.mediaplayer.core.MusicService;
import com.zennolor.mobile.jrlm.entity.News;

/**
 * 播放通知栏
 */
public class NotificationHelper {
    /**
     * Every notify call uses this id, so each update replaces the posted notification instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 10202;
    /**
     * Used both for the channel created on Android 8.0 and later and for the builder, so the two
     * always match.
     */
    public static final String CHANNEL_ID = "radio_player";
    public static final String CHANNEL_NAME = "新闻播报";
    /**
     * Filled by init; the RemoteViews constructors need it to find the layouts.
     */
    private String packageName;

    /**
     * Called once at the end of init, after the notification is built, so getNotification is no
     * longer null inside the callback.
     */
    public interface NotificationHelperListener {
        void onNotificationInit();
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static NotificationHelper instance = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return SingletonHolder.instance;
    }

    private NotificationHelperListener mListener;
    /**
     * The large layout has previous, play, next and close buttons; mSmallRemoteViews has all but
     * previous. Both stay null until init, and the show methods test only mRemoteViews because the
     * two are always created together.
     */
    private RemoteViews mRemoteViews;
    private RemoteViews mSmallRemoteViews;
    private Notification mNotification;
    private News mAudioBean;
    private NotificationManager mNotificationManager;

    //todo 初始化通知参数
    public void init(NotificationHelperListener listener) {
        mNotificationManager = (NotificationManager) AudioHelper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = AudioHelper.getContext().getPackageName();
        // Must be non-null the first time init runs, because initRemoteViews reads its title.
        mAudioBean = AudioController.getInstance().getNowPlaying();
        // The manager and package name are set above first because initNotification and
        // showLoadStatus use both.
        initNotification();
        mListener = listener;
        if (mListener != null) {
            mListener.onNotificationInit();
        }
    }

    @SuppressLint("NewApi")
    private void initNotification() {
        // Built only once: a later init replaces mAudioBean and the listener but leaves the views
        // and their title as they were until showLoadStatus runs.
        if (null == mNotification) {
            //自定义布局的消息通知
            initRemoteViews();
            //实例化意图
            Intent notificationIntent = new Intent();
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            PendingIntent pIntent = PendingIntent
                    .getActivity(AudioHelper.getContext(), 0,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            //Android 8.0 进行适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //申明channel属性
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);                //不开启指示灯
                notificationChannel.enableVibration(false);             //不震动
                notificationChannel.setVibrationPattern(new long[]{0}); //震动频率
                notificationChannel.setSound(null,null);  //设置铃声
                // Creating a channel whose id already exists does not change its importance or
                // sound, so these settings take effect only the first time.
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // setOnlyAlertOnce keeps repeated notify calls silent, and PRIORITY_LOW covers
            // versions below 8.0 that have no channels. The showLoadStatus call after the build
            // posts the notification for the first time.
            mNotification = new NotificationCompat.Builder(AudioHelper.getContext(), CHANNEL_ID)
                    .setContentIntent(pIntent)//将此通知与一个PendingIntent相关联
                    .setSmallIcon(R.drawable.jpush_notification_icon) //设置通知小ICON
                    .setCustomBigContentView(mRemoteViews)
                    .setContent(mSmallRemoteViews)
                    .setOnlyAlertOnce(true)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setPriority(Notification.PRIORITY_LOW)
                    .build();
            //显示加载状态
            showLoadStatus(mAudioBean);
        }
    }

    //todo 初始化通知视图
    private void initRemoteViews() {
        //包含按钮事件的视图
        mRemoteViews = new RemoteViews(packageName, R.layout.notification_big_layout);
        mRemoteViews.setTextViewText(R.id.title_view, mAudioBean.getContentTitle());
        mSmallRemoteViews = new RemoteViews(packageName, R.layout.notification_small_layout);
        mSmallRemoteViews.setTextViewText(R.id.title_view, mAudioBean.getContentTitle());

        //为按钮操作传递Sdk系统级别的广播事件，并携带参数
        //为每一个按钮指定具体的监听器, 执行相关广播动作
        Intent playIntent = new Intent(MusicService.NotificationReceiver.ACTION_STATUS_BAR);
        // All four buttons share one action and differ only in this "extra" value: play_pause,
        // play_previous, play_next or play_stop.
        playIntent.putExtra("extra", "play_pause");
        // 监听按钮点击事件
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(AudioHelper.getContext(), 1, playIntent, PendingIntent.FLAG_IMMUTABLE);
        // 为play控件注册事件
        mRemoteViews.setOnClickPendingIntent(R.id.play_view, playPendingIntent);
        mSmallRemoteViews.setOnClickPendingIntent(R.id.play_view, playPendingIntent);

        // Each getBroadcast uses its own request code, 1 to 4, because PendingIntent matching
        // ignores extras; with one shared code the buttons would share one PendingIntent and send
        // the same command.
        Intent preIntent = new Intent(MusicService.NotificationReceiver.ACTION_STATUS_BAR);
        preIntent.putExtra("extra", "play_previous");
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(AudioHelper.getContext(), 2, preIntent, PendingIntent.FLAG_IMMUTABLE);
        // Previous is wired only in the large layout; the small one gets play, next and close.
        mRemoteViews.setOnClickPendingIntent(R.id.previous_view, prePendingIntent);

        Intent nextIntent = new Intent(MusicService.NotificationReceiver.ACTION_STATUS_BAR);
        nextIntent.putExtra("extra", "play_next");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(AudioHelper.getContext(), 3, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.next_view, nextPendingIntent);
        mSmallRemoteViews.setOnClickPendingIntent(R.id.next_view, nextPendingIntent);

        Intent closeIntent = new Intent(MusicService.NotificationReceiver.ACTION_STATUS_BAR);
        closeIntent.putExtra("extra", "play_stop");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(AudioHelper.getContext(), 4, closeIntent, PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.rl_close, closePendingIntent);
        mSmallRemoteViews.setOnClickPendingIntent(R.id.rl_close, closePendingIntent);
    }

    /**
     * Null until init has run.
     */
    public Notification getNotification() {
        return mNotification;
    }

    //todo 更新通知栏加载状态
    public void showLoadStatus(News audioBean) {
        // Stored even before init; nothing is posted then, because the views do not exist yet.
        mAudioBean = audioBean;
        if (null != mRemoteViews) {
            mRemoteViews.setTextViewText(R.id.title_view, mAudioBean.getContentTitle());
            mSmallRemoteViews.setTextViewText(R.id.title_view, mAudioBean.getContentTitle());
            // The loading state shows the same pause icon as the playing state.
            mRemoteViews.setImageViewResource(R.id.play_view, R.drawable.ico_pause_no);
            mSmallRemoteViews.setImageViewResource(R.id.play_view, R.drawable.ico_pause_no);
            // 更新Notification
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    //todo 更新通知栏播放状态
    public void showPlayStatus() {
        if (null != mRemoteViews) {
            mRemoteViews.setImageViewResource(R.id.play_view, R.drawable.ico_pause_no);
            mSmallRemoteViews.setImageViewResource(R.id.play_view, R.drawable.ico_pause_no);
            // 更新Notification
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    //todo 更新通知栏暂停状态
    public void showPauseStatus() {
        if (null != mRemoteViews) {
            // While paused the button shows the play icon instead of the pause icon.
            mRemoteViews.setImageViewResource(R.id.play_view, R.drawable.ico_play_no);
            mSmallRemoteViews.setImageViewResource(R.id.play_view, R.drawable.ico_play_no);
            // 更新Notification
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }
}
