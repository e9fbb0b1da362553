/*
 * Selection callback carrying the view, a list of chosen positions, and an index.
 */
package com.zennolor.mobile.jrlm.listener;

import android.view.View;

import java.util.ArrayList;

public interface OnMultpleSelectItemListener {
    public void onClick(View v, ArrayList<Integer> position, int index);
}
