/*
 * Selection callback carrying the clicked view and one chosen position.
 */
package com.zennolor.mobile.jrlm.listener;

import android.view.View;

public interface OnSingleSelectItemListener {
    public void onClick(View v, int position);
}
