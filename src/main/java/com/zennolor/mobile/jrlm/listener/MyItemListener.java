package com.zennolor.mobile.jrlm.listener;

import android.view.View;

/**
 * Click callback for list items that passes the clicked view and its index.
 */
public interface MyItemListener {

    /**
     * @param view item
     * @param position 下标
     */
    public void OnMyClick(View view,int position);
}
