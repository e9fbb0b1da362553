/*
 * Wraps the platform MediaPlayer so that each lifecycle call it overrides also records a matching
 * Status, and getState reports the last one. Each override calls super first and sets mState only
 * after it returns, so a call that throws, such as pause in a wrong state, leaves the previous
 * value in place.
 */
package com.zennolor.mobile.jrlm.audio.mediaplayer.core;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 带状态的MediaPlayer
 * 每次状态变化都记录在mState中，供AudioController查询。
 */
public class CustomMediaPlayer extends MediaPlayer {

    public enum Status {
        IDLE, INITIALIZED, STARTED, PAUSED, STOPPED
    }

    /**
     * Only the constructor and the five overridden calls change this, so prepare, seek and
     * playback completion leave it as it was.
     */
    private Status mState;

    public CustomMediaPlayer() {
        super();
        mState = Status.IDLE;
    }

    @Override
    public void reset() {
        super.reset();
        mState = Status.IDLE;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        mState = Status.INITIALIZED;
    }

    @Override
    public void start() {
        super.start();
        mState = Status.STARTED;
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        mState = Status.PAUSED;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        mState = Status.STOPPED;
    }

    public Status getState() {
        return mState;
    }
}
