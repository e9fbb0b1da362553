/*
 * Callback that receives a text string together with an int index.
 */
package com.zennolor.mobile.jrlm.listener;

public interface OnTextListener {

    /**
     * 接收文本
     */
    void onReceivedText(String content, int index);
}
