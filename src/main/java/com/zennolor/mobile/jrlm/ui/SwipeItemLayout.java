/*
 * Lays the first child over the full row and places the other visible children past the right
 * edge, so scrolling this view horizontally by up to menuWidth slides the menus into sight. The
 * nested OnSwipeItemTouchListener watches touches on the RecyclerView and decides when a
 * horizontal drag starts. It feeds each finger move to dragBy, and on release it opens or closes
 * the item by fling speed or by how far the item was pulled. open and close animate the scroll
 * through an OverScroller that computeScroll advances each frame.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可左滑露出菜单的列表项。第一个子 View 是内容(占满宽度)，其余子 View 是菜单，依次排在内容右边，
 * 左滑时露出。滑动由 RecyclerView 上的 {@link OnSwipeItemTouchListener} 驱动，列表项布局的根 View
 * 必须是 SwipeItemLayout。
 */
public class SwipeItemLayout extends ViewGroup {
    private static final int ANIM_DURATION = 200;

    /**
     * Drives the open and close animations; dragBy and detach abort it so that a running animation
     * cannot overwrite the scroll they set.
     */
    private OverScroller scroller;
    /**
     * Sum of the visible menus' widths and margins, recomputed on each measure; it is the largest
     * scroll this view takes.
     */
    private int menuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // Only the content decides the row size; the menus add nothing to it.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int width = resolveSize(content.getMeasuredWidth() + clp.leftMargin + clp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + clp.topMargin + clp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Menus are measured to exactly the row's inner height less their own margins, so each one
        // fills the row height.
        int menuHeight = height - getPaddingTop() - getPaddingBottom();
        menuWidth = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // With an UNSPECIFIED base spec, a fixed lp.width gives the menu exactly that width,
            // and WRAP_CONTENT lets it take its natural width. Two menus 60 and 80 px wide with no
            // margins give menuWidth 140.
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, menuHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            menu.measure(widthSpec, heightSpec);
            menuWidth += menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int left = getPaddingLeft() + clp.leftMargin;
        int top = getPaddingTop() + clp.topMargin;
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        // 菜单从本 View 的右边缘开始向右排
        int x = r - l;
        // With width 1080 and menuWidth 140 the menus span 1080 to 1220, and a scroll of 140 shows
        // them at 940 to 1080.
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            x += lp.leftMargin;
            int menuTop = getPaddingTop() + lp.topMargin;
            menu.layout(x, menuTop, x + menu.getMeasuredWidth(), menuTop + menu.getMeasuredHeight());
            x += menu.getMeasuredWidth() + lp.rightMargin;
        }
        // If the menus got narrower while open, clamps the scroll so that no empty space shows
        // past them: a scroll of 200 with menus now 140 wide becomes 140.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public boolean isOpen() {
        // With no menus an item is never open, and a partly pulled item does not count as open.
        return menuWidth > 0 && getScrollX() >= menuWidth;
    }

    public void open() {
        smoothScrollTo(menuWidth);
    }

    public void close() {
        smoothScrollTo(0);
    }

    /**
     * 手指拖动，dx 为正时向左拉出菜单
     */
    void dragBy(int dx) {
        // Aborts first so that computeScroll does not move the view back to an old animation
        // position. The result is clamped: scroll 100, menuWidth 140 and dx 60 give 140; dx -150
        // gives 0.
        scroller.abortAnimation();
        int x = getScrollX() + dx;
        if (x < 0) {
            x = 0;
        } else if (x > menuWidth) {
            x = menuWidth;
        }
        scrollTo(x, 0);
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        int start = getScrollX();
        // Nothing to animate when the view is already at the target; otherwise the scroller runs
        // from the current offset for ANIM_DURATION ms.
        if (start == x) {
            return;
        }
        scroller.startScroll(start, 0, x - start, 0, ANIM_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and asks for another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 被回收复用的列表项总是以关闭状态出现
        scroller.abortAnimation();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default children fill the width, which suits the content child.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params are converted through generateLayoutParams(LayoutParams), so the
        // MarginLayoutParams casts in measure and layout never fail.
        return p instanceof MarginLayoutParams;
    }

    /**
     * 加在 RecyclerView 上，负责列表项的左滑打开、右滑关闭。同一时间只有一项打开：
     * 有打开的项时，点在它的菜单上照常响应点击，点在别处则先把它关上，这一次触摸不再往下传。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * The slop and fling limits come from ViewConfiguration, scaled for the screen density.
         */
        private final int touchSlop;
        private final int minFlingVelocity;
        private final int maxFlingVelocity;

        /**
         * Item this listener last opened, used to close it on a touch elsewhere and to keep only
         * one item open.
         */
        private SwipeItemLayout opened;
        /**
         * Item under the finger for the current gesture; it is null when the touch is not on a
         * SwipeItemLayout, and then the list handles the gesture alone.
         */
        private SwipeItemLayout captured;
        private VelocityTracker velocityTracker;
        /**
         * downX and downY anchor the slop test; lastX gives the step for each dragBy.
         */
        private float downX, downY, lastX;
        private boolean dragging;
        /**
         * True while the current gesture is being used to close an opened item; such a gesture is
         * swallowed until it ends.
         */
        private boolean blocked;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Clears any state left from an earlier gesture before tracking this one.
                    reset();
                    downX = lastX = e.getX();
                    downY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    SwipeItemLayout item = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // scrollX > 0 also catches a partly open item. The menus show from
                    // opened.getRight() - scrollX onward in list coordinates: with right 1080 and
                    // scroll 140, a touch at x >= 940 lands on the menu and passes through as a
                    // normal click.
                    if (opened != null && opened.getScrollX() > 0) {
                        boolean onMenu = item == opened
                                && e.getX() >= opened.getRight() - opened.getScrollX();
                        if (!onMenu) {
                            opened.close();
                            opened = null;
                            // Returning true on the down sends the rest of the gesture to
                            // onTouchEvent, where it is dropped, so this touch only closes the
                            // item and neither clicks nor scrolls anything.
                            blocked = true;
                            return true;
                        }
                    }
                    captured = item;
                    trackVelocity(e);
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (blocked) {
                        return true;
                    }
                    if (captured == null) {
                        return false;
                    }
                    trackVelocity(e);
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A drag starts only when horizontal travel passes the slop and beats vertical
                    // travel. With slop 16, dx 20 and dy 5 drags the item, while dx 20 and dy 30
                    // leaves the list to scroll. lastX restarts here so that the first dragBy does
                    // not jump by the slop already travelled.
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = e.getX();
                        if (rv.getParent() != null) {
                            // Stops the list's ancestors from intercepting the rest of the drag.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // Intercepting makes the list send the following events to onTouchEvent
                        // and cancel the child's touch.
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A blocked gesture also consumes its end event; either way the state is
                    // cleared for the next gesture.
                    boolean consume = blocked;
                    reset();
                    return consume;
            }
            // Other actions, such as extra pointers, are consumed only while blocked.
            return blocked;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (blocked) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    reset();
                }
                return;
            }
            // Events that arrive before a drag has started, or with nothing captured, are ignored.
            if (!dragging || captured == null) {
                return;
            }
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // lastX minus the new x is positive when the finger moves left, which pulls
                    // the menu further out.
                    captured.dragBy((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Gives the velocity in pixels per second, capped at the maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float xVelocity = velocityTracker.getXVelocity();
                    boolean open;
                    // A fast left fling opens the item and a fast right one closes it; otherwise
                    // the item opens if it was pulled past half the menu. With a minimum of 50,
                    // -300 opens, 300 closes, and 20 with scroll 80 of 140 opens, since 80 > 70.
                    if (xVelocity < -minFlingVelocity) {
                        open = true;
                    } else if (xVelocity > minFlingVelocity) {
                        open = false;
                    } else {
                        open = captured.getScrollX() > captured.getMenuWidth() / 2;
                    }
                    if (open) {
                        // Closes a different opened item first, so only one item stays open.
                        if (opened != null && opened != captured) {
                            opened.close();
                        }
                        captured.open();
                        opened = captured;
                    } else {
                        captured.close();
                        if (opened == captured) {
                            opened = null;
                        }
                    }
                    // Ends the gesture and recycles the velocity tracker.
                    reset();
                    break;
            }
        }

        /**
         * A child asking not to be intercepted changes nothing here; the gesture state is kept.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void trackVelocity(MotionEvent e) {
            // Obtained on first use in a gesture and recycled in reset.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        private void reset() {
            dragging = false;
            blocked = false;
            captured = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
