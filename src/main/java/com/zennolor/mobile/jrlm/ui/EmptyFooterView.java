/*
 * Load-more footer that inflates empty_footer_view instead of a footer with text.
 */
package com.zennolor.mobile.jrlm.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

/**
 * 不显示任何文字的加载更多视图：加载照常进行，底部只留一条空白。
 */
public class EmptyFooterView extends FooterView {

    @Override
    public View getRootView(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply while the footer container
        // adds the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_footer_view, parent, false);
    }
}
