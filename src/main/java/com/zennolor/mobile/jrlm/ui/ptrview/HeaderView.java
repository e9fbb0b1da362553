/*
 * Pull-to-refresh header that shows a spinner and a status line through the library's UI
 * callbacks. Reset and prepare restore the pull-down text, begin shows the spinner with the
 * refreshing text, and complete hides the spinner. getresult writes the success or failure text.
 * While the user drags in the prepare state, position changes switch the text between pull-down
 * and release as the offset crosses the refresh threshold.
 */
package com.zennolor.mobile.jrlm.ui.ptrview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lyh.spa.ptr.PtrFrameLayout;
import cn.lyh.spa.ptr.PtrUIHandler;
import cn.lyh.spa.ptr.indicator.PtrIndicator;

import com.zennolor.mobile.jrlm.R;

/**
 * 下拉刷新的头部：下拉刷新 -> 释放立即刷新 -> 正在刷新 -> 刷新成功/失败。
 * 结果由 getresult 在 refreshComplete 之前给出。
 */
public class HeaderView extends FrameLayout implements PtrUIHandler {
    private ProgressBar progress;
    private TextView title;

    public HeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.header_view_ptr, this, true);
        progress = findViewById(R.id.header_view_progress);
        title = findViewById(R.id.header_view_title);
        // Starts in the pull-down state so the text is set before any callback arrives.
        showPullDown();
    }

    private void showPullDown() {
        progress.setVisibility(View.GONE);
        title.setText(R.string.header_view_pull_down);
    }

    /**
     * 显示本次刷新的结果
     */
    public void getresult(boolean success) {
        progress.setVisibility(View.GONE);
        title.setText(success ? R.string.header_view_success : R.string.header_view_failed);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        showPullDown();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        showPullDown();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progress.setVisibility(View.VISIBLE);
        title.setText(R.string.header_view_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Only hides the spinner, so the result text already set by getresult stays visible.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Ignores movement that is not driven by the finger or that happens outside the prepare
        // state.
        if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        int offsetToRefresh = ptrIndicator.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        // Changes the text only when the threshold is crossed between the last and current Y. For
        // example, with a threshold of 100, going from 90 to 105 switches to release, while going
        // from 110 to 120 changes nothing.
        if (currentPos >= offsetToRefresh && lastPos < offsetToRefresh) {
            title.setText(R.string.header_view_release);
        } else if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            title.setText(R.string.header_view_pull_down);
        }
    }
}
