/*
 * Reports scrolling to the registered listeners. Touch events record whether a finger is down, and
 * onScrollChanged turns each scroll into a state report and a position report. The state goes from
 * idle to touch-scroll when the content moves under the finger, to fling on release, and back to
 * idle once idleCheck runs after IDLE_DELAY ms without further scrolling. The top and bottom
 * callbacks fire on any vertical scroll change.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可监听滚动的 ScrollView。
 * 滚动状态: 0 静止, 1 手指拖动中, 2 松手后惯性滑动。onScroll 只在用户滚动(状态 1、2)时回调。
 */
public class MyScrollView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    /**
     * 松手后多久没有滚动就算停止(毫秒)
     */
    private static final int IDLE_DELAY = 100;

    /**
     * Null and duplicate listeners are skipped; callbacks go out in the order the listeners were
     * added.
     */
    private List<OnMyScrollListener> listeners = new ArrayList<>();
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean touching;

    /**
     * Posted on release and posted again on each fling scroll, so it runs only after scrolling has
     * stopped for IDLE_DELAY ms.
     */
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollListner(OnMyScrollListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A tap that never scrolled leaves the state idle, so releasing the finger sends
                // no state change.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // 松手后若还在滚动就是惯性滑动，停下 IDLE_DELAY 毫秒后回到静止
                    setScrollState(SCROLL_STATE_FLING);
                    removeCallbacks(idleCheck);
                    postDelayed(idleCheck, IDLE_DELAY);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        } else if (scrollState == SCROLL_STATE_FLING) {
            // Each fling step pushes the check back: with steps every 16 ms it stays pending, and
            // it runs 100 ms after the last step.
            removeCallbacks(idleCheck);
            postDelayed(idleCheck, IDLE_DELAY);
        }
        // 只报告手指拖动和随后的惯性滑动，代码引起的滚动(如输入时跟随光标)不算
        if (scrollState != SCROLL_STATE_IDLE) {
            for (OnMyScrollListener listener : listeners) {
                listener.onScroll(this, t);
            }
        }
        // These checks use only the position, so they also run for scrolls made by code, and they
        // fire again on each later change while the view is at an edge.
        if (t != oldt) {
            if (t <= 0) {
                for (OnMyScrollListener listener : listeners) {
                    listener.onScrollToTop();
                }
            } else {
                View child = getChildAt(0);
                // The bottom is reached when the scroll offset plus this view's height covers the
                // child: a 2000 px child in an 800 px view fires once t >= 1200.
                if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
                    for (OnMyScrollListener listener : listeners) {
                        listener.onScrollToBottom();
                    }
                }
            }
        }
    }

    private void setScrollState(int state) {
        // Listeners hear only real changes, never the same state twice in a row.
        if (scrollState != state) {
            scrollState = state;
            for (OnMyScrollListener listener : listeners) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending idle check so that it cannot run after detach.
        removeCallbacks(idleCheck);
        super.onDetachedFromWindow();
    }

    public interface OnMyScrollListener {
        void onScrollToBottom();

        void onScrollToTop();

        void onScroll(MyScrollView scrollView, int scrollY);

        void onScrollStateChanged(MyScrollView scrollView, int scrollState);
    }
}
