/*
 * Click callback that passes the clicked view and its row position.
 */
package com.zennolor.mobile.jrlm.listener;

import android.view.View;

public interface MyItemClickListener {

    public void OnMyClick(View view, int position);
}
