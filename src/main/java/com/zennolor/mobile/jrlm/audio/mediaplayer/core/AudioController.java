package com.zennolor.mobile.jrlm.audio.mediaplayer.core;

import android.media.MediaPlayer;

import com.zennolor.mobile.jrlm.audio.mediaplayer.exception.AudioQueueEmptyException;
import com.zennolor.mobile.jrlm.audio.mediaplayer.view.NotificationHelper;
import com.zennolor.mobile.jrlm.entity.News;

import java.util.ArrayList;

/**
 * 播放控制
 * 持有播放队列和CustomMediaPlayer。播放News的contentVoicePath，一条结束后自动播放队列中的下一条，
 * 最后一条结束后停止。上一首、下一首在队列两端循环。状态变化同步到NotificationHelper。
 */
public class AudioController implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private static class SingletonHolder {
        private static AudioController instance = new AudioController();
    }

    public static AudioController getInstance() {
        return SingletonHolder.instance;
    }

    private CustomMediaPlayer mMediaPlayer;
    private ArrayList<News> mQueue;
    private int mQueueIndex;
    private int mBufferPercent;
    private boolean mCompleted;

    private AudioController() {
        mQueue = new ArrayList<>();
        mQueueIndex = 0;
        mMediaPlayer = new CustomMediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    /**
     * 设置播放队列并播放index
     */
    public void setQueue(ArrayList<News> queue, int index) {
        mQueue = new ArrayList<>(queue);
        setPlayIndex(index);
    }

    public ArrayList<News> getQueue() {
        return mQueue;
    }

    /**
     * 添加到队列末尾，已在队列中的跳过
     */
    public void addQueue(ArrayList<News> queue) {
        for (News news : queue) {
            addAudio(news);
        }
    }

    /**
     * 添加一条到队列末尾，已在队列中的跳过
     */
    public void addAudio(News news) {
        if (queryAudio(news) < 0) {
            mQueue.add(news);
        }
    }

    private int queryAudio(News news) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i).getContentId() == news.getContentId()) {
                return i;
            }
        }
        return -1;
    }

    public void setPlayIndex(int index) {
        checkQueue();
        mQueueIndex = index;
        load(mQueue.get(mQueueIndex));
    }

    public int getQueueIndex() {
        return mQueueIndex;
    }

    /**
     * 队列为空时返回null
     */
    public News getNowPlaying() {
        if (mQueue.isEmpty()) {
            return null;
        }
        return mQueue.get(mQueueIndex);
    }

    public void previous() {
        checkQueue();
        setPlayIndex((mQueueIndex - 1 + mQueue.size()) % mQueue.size());
    }

    public void next() {
        checkQueue();
        setPlayIndex((mQueueIndex + 1) % mQueue.size());
    }

    private void checkQueue() {
        if (mQueue.isEmpty()) {
            throw new AudioQueueEmptyException("当前播放队列为空,请先设置播放队列");
        }
    }

    private void load(News news) {
        mCompleted = false;
        mBufferPercent = 0;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(news.getContentVoicePath());
            mMediaPlayer.prepareAsync();
            NotificationHelper.getInstance().showLoadStatus(news);
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.reset();
            NotificationHelper.getInstance().showPauseStatus();
        }
    }

    /**
     * 加载中暂停会放弃加载，状态回到IDLE
     */
    public void pause() {
        if (isStartState()) {
            mMediaPlayer.pause();
            NotificationHelper.getInstance().showPauseStatus();
        } else if (isLoadState()) {
            mMediaPlayer.reset();
            NotificationHelper.getInstance().showPauseStatus();
        }
    }

    public void resume() {
        if (isPauseState()) {
            mMediaPlayer.start();
            NotificationHelper.getInstance().showPlayStatus();
        }
    }

    public void stop() {
        if (isStartState() || isPauseState()) {
            mMediaPlayer.stop();
        } else if (isLoadState()) {
            mMediaPlayer.reset();
        }
        NotificationHelper.getInstance().showPauseStatus();
    }

    public void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    public CustomMediaPlayer.Status getStatus() {
        return mMediaPlayer.getState();
    }

    public int getBufferPercent() {
        return mBufferPercent;
    }

    public boolean isIdleState() {
        return getStatus() == CustomMediaPlayer.Status.IDLE;
    }

    /**
     * 已设置音频地址，正在准备
     */
    public boolean isLoadState() {
        return getStatus() == CustomMediaPlayer.Status.INITIALIZED;
    }

    public boolean isStartState() {
        return getStatus() == CustomMediaPlayer.Status.STARTED;
    }

    public boolean isPauseState() {
        return getStatus() == CustomMediaPlayer.Status.PAUSED;
    }

    public boolean isStopState() {
        return getStatus() == CustomMediaPlayer.Status.STOPPED;
    }

    /**
     * 最近一次播放已播完，直到加载下一条
     */
    public boolean isCompletedState() {
        return mCompleted;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isLoadState()) {
            mMediaPlayer.start();
            NotificationHelper.getInstance().showPlayStatus();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mQueueIndex < mQueue.size() - 1) {
            next();
        } else {
            mMediaPlayer.stop();
            mCompleted = true;
            NotificationHelper.getInstance().showPauseStatus();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mMediaPlayer.reset();
        NotificationHelper.getInstance().showPauseStatus();
        return true;
    }
}
