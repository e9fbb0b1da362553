// Stand-in for the maker's pull-to-refresh library (cn.lyh.spa.ptr): a container holding a header
// and one content view. Pulling the content down past the header's height, or autoRefresh(),
// starts a refresh (PtrHandler.onRefreshBegin); refreshComplete() slides the header away again.
package cn.lyh.spa.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.lyh.spa.ptr.indicator.PtrIndicator;

/**
 * A pull-to-refresh container with one header and one content view (the last child), which are
 * laid out shifted down by the indicator's current offset. Vertical drags past the touch slop take
 * over the gesture: the children get a cancel event, and the offset moves by the drag divided by
 * 1.7. The status runs INIT, then PREPARE once the offset leaves zero. It becomes LOADING on a
 * release at or past the header height, or on autoRefresh(). refreshComplete() sets COMPLETE, and
 * INIT returns when the header has animated back to zero.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final float RESISTANCE = 1.7f;
    private static final int DURATION = 250;

    private View mHeader;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(getChildCount() - 1);
        }
    }

    public void setHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        if (mContent == null && getChildCount() > 0) {
            mContent = getChildAt(getChildCount() - 1);
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(header, 0, lp);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        if (mHeader != null) {
            mIndicator.setHeaderHeight(mHeader.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeader != null) {
            mHeader.layout(left, top + offset - mHeader.getMeasuredHeight(),
                    left + mHeader.getMeasuredWidth(), top + offset);
        }
        if (mContent != null) {
            mContent.layout(left, top + offset, left + mContent.getMeasuredWidth(),
                    top + offset + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mHeader == null) {
            return super.dispatchTouchEvent(e);
        }
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDragging = false;
                mIndicator.setUnderTouch(true);
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                mLastY = y;
                if (!mDragging && mStatus != PTR_STATUS_LOADING && mStatus != PTR_STATUS_COMPLETE
                        && Math.abs(y - mDownY) > mTouchSlop && Math.abs(y - mDownY) > Math.abs(x - mDownX)) {
                    boolean pullDown = y > mDownY && mIndicator.getCurrentPosY() == 0 && mPtrHandler != null
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeader);
                    if (pullDown || mIndicator.getCurrentPosY() > 0) {
                        mDragging = true;
                        cancelAnimation();
                        MotionEvent cancel = MotionEvent.obtain(e.getDownTime(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, x, y, 0);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    movePos(Math.max(0, mIndicator.getCurrentPosY() + (int) (dy / RESISTANCE)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicator.setUnderTouch(false);
                if (mDragging) {
                    mDragging = false;
                    if (mStatus == PTR_STATUS_PREPARE && mIndicator.getCurrentPosY() >= mIndicator.getOffsetToRefresh()) {
                        startRefresh();
                    } else {
                        scrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /** Shows the header and starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshPrepare(this);
        }
        startRefresh();
    }

    /** Ends the running refresh and hides the header. */
    public void refreshComplete() {
        if (mStatus == PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_COMPLETE;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIRefreshComplete(this);
            }
        }
        if (!mIndicator.isUnderTouch()) {
            scrollTo(0);
        }
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        scrollTo(mIndicator.getOffsetToRefresh());
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void movePos(int to) {
        int delta = to - mIndicator.getCurrentPosY();
        if (delta == 0) {
            return;
        }
        mIndicator.setCurrentPos(to);
        if (mStatus == PTR_STATUS_INIT && to > 0) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        mHeader.offsetTopAndBottom(delta);
        mContent.offsetTopAndBottom(delta);
        invalidate();
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, mIndicator.isUnderTouch(), mStatus, mIndicator);
        }
        if (to == 0 && mIndicator.isUnderTouch() && mStatus == PTR_STATUS_PREPARE) {
            reset();
        }
    }

    private void reset() {
        mStatus = PTR_STATUS_INIT;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIReset(this);
        }
    }

    private void scrollTo(int to) {
        cancelAnimation();
        int from = mIndicator.getCurrentPosY();
        if (from == to || mHeader == null || mContent == null) {
            onScrollFinish();
            return;
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onScrollFinish();
                }
            }
        });
        mAnimator.start();
    }

    private void onScrollFinish() {
        if (mIndicator.getCurrentPosY() == 0 && mStatus != PTR_STATUS_LOADING && mStatus != PTR_STATUS_INIT) {
            reset();
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
