/*
 * Static wrapper over the single AudioController that gives screens one entry point for the audio
 * queue, seeking, play and pause, and status checks. Most methods pass straight through to
 * AudioController.getInstance(). playOrPause picks an action from the current player status. When
 * nothing is loaded, it starts MusicService with the controller's queue at the controller's
 * current index. Context is stored once through init and handed back by getContext.
 */
package com.zennolor.mobile.jrlm.audio.app;

import android.app.Activity;
import android.content.Context;

import com.zennolor.mobile.jrlm.audio.mediaplayer.core.AudioController;
import com.zennolor.mobile.jrlm.audio.mediaplayer.core.CustomMediaPlayer;
import com.zennolor.mobile.jrlm.audio.mediaplayer.core.MusicService;
import com.zennolor.mobile.jrlm.entity.News;

import java.util.ArrayList;

public final class AudioHelper {

    /**
     * Set only by init and read only by getContext, so getContext returns null until init has run.
     */
    private static Context mContext;


    public static void init(Context context) {
        mContext = context;
    }


    //添加音乐至队列
    public static void addAudio(Activity activity, News audio) {
        AudioController.getInstance().addAudio(audio);
    }

    public static void addQueue(ArrayList<News> audios) {
        AudioController.getInstance().addQueue(audios);
    }


    /**
     * 上一首
     */
    public static void previous() {
        AudioController.getInstance().previous();
    }

    /**
     * 下一首
     */
    public static void next() {
        AudioController.getInstance().next();
    }

    /**
     * 定位
     */
    public static void seekTo(int msec) {
        // Seeking goes through only in STARTED or PAUSED. Calls in any other status are silently
        // ignored.
        switch (getStatus()){
            case STARTED:
            case PAUSED:
                AudioController.getInstance().seekTo(msec);
        }
    }


    /**
     * 播放或暂停
     */
    public static void playOrPause() {
        // Uses the controller's own queue, so on IDLE or STOPPED playback restarts the list that
        // is already loaded.
        playOrPause(getQueue());
    }


    /**
     * 播放或暂停
     */
    public static void playOrPause(ArrayList<News> Newss) {
        // STARTED or INITIALIZED pauses, PAUSED resumes, and IDLE or STOPPED starts the service.
        // The switch has no default, so any other status does nothing. Example: STOPPED with a
        // 3-item list and queue index 1 calls startMusicService(list, 1).
        switch (getStatus()) {
            case STARTED:
            case INITIALIZED:
                pauseAudio();
                break;
            case PAUSED:
                resumeAudio();
                break;
            case IDLE:
                // IDLE has no break and falls into the STOPPED case, which repeats the same null
                // or empty check before starting the service.
                if(Newss == null || Newss.size() == 0) return;
            case STOPPED:
                if(Newss == null || Newss.size() == 0) return;
                // The start position comes from the controller's current queue index, not from the
                // list passed in.
                startMusicService(Newss,getNowIndex());
                break;
        }
    }

    /**
     * 停止播放
     */
    public static void stop() {
        AudioController.getInstance().stop();
    }


    /**
     * 播放指定index音乐
     */
    public static void playIndex(int index) {
        AudioController.getInstance().setPlayIndex(index);
    }


    /**
     * 启动后台播放服务MusicService
     */
    public static void startMusicService(ArrayList<News> Newss) {
        // Starts the given list from its first item.
        startMusicService(Newss, 0);
    }

    /**
     * 启动后台播放服务MusicService
     */
    public static void startMusicService(ArrayList<News> Newss, int index) {
        MusicService.startMusicService(Newss,index);
    }

    /**
     * 启动后台播放服务MusicService
     */
    public static void startMusicService(News News) {
        // Wraps a single item in a one-element list so it plays through the same list-based
        // service start at index 0.
        ArrayList<News> list = new ArrayList<>();
        list.add(News);
        MusicService.startMusicService(list, 0);
    }


    /**
     * 暂停播放
     */
    private static void pauseAudio() {
        AudioController.getInstance().pause();
    }

    /**
     * 继续播放
     */
    private static void resumeAudio() {
        AudioController.getInstance().resume();
    }


    /**
     * 获取当前队列
     */
    private static ArrayList<News> getQueue() {
        return AudioController.getInstance().getQueue();
    }

    /**
     * 获取当前音乐
     */
    public static News getNowPlaying() {
        // A STOPPED player reports no current item, even if the controller still holds one.
        if (getStatus() == CustomMediaPlayer.Status.STOPPED) return null;
        return AudioController.getInstance().getNowPlaying();
    }

    /**
     * 获取当前队列index
     */
    public static int getNowIndex() {
        return AudioController.getInstance().getQueueIndex();
    }

    /**
     * 获取播放状态
     */
    public static CustomMediaPlayer.Status getStatus() {
        return AudioController.getInstance().getStatus();
    }

    /**
     * 缓冲进度
     */
    public static int getBufferPercent() {
        return AudioController.getInstance().getBufferPercent();
    }


    /**
     * IDLE
     */
    public static boolean isIdleState() {
        return AudioController.getInstance().isIdleState();
    }

    /**
     * 准备装载状态
     */
    public static boolean isLoadState() {
        return AudioController.getInstance().isLoadState();
    }


    /**
     * 播放状态：播放、继续播放
     */
    public static boolean isStartState() {
        return AudioController.getInstance().isStartState();
    }


    /**
     * 暂停状态
     */
    public static boolean isPauseState() {
        return AudioController.getInstance().isPauseState();
    }

    /**
     * 停止状态
     */
    public static boolean isStopState() {
        return AudioController.getInstance().isStopState();
    }

    /**
     * 播放完成状态
     */
    public static boolean isCompletedState() {
        return AudioController.getInstance().isCompletedState();
    }


    public static Context getContext() {
        return mContext;
    }
}
