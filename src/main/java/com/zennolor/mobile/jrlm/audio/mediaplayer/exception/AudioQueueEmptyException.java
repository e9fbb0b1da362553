/*
 * Unchecked exception whose only behaviour is passing its message to RuntimeException.
 */
package com.zennolor.mobile.jrlm.audio.mediaplayer.exception;

public class AudioQueueEmptyException extends RuntimeException {
    public AudioQueueEmptyException(String msg) {
        super(msg);
    }
}
