/*
 * Callback that passes a chosen action and its result to a listener.
 */
package com.zennolor.mobile.jrlm.listener;

public interface ActionSelectListener {

    public void onClick(String result,String action);
}
