// Stand-in for recyclerview-flexibledivider's com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
// (library not served here): a RecyclerView item decoration that gives each item a divider of one
// colour and size, unless its VisibilityProvider hides the divider for that position. Subclasses say
// where the divider goes.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Paint mPaint = new Paint();
    protected final int mSize;
    protected final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(int color, int size, VisibilityProvider visibilityProvider) {
        mPaint.setColor(color);
        mSize = size;
        mVisibilityProvider = visibilityProvider;
    }

    /** The divider's bounds for a child shown with one. */
    protected abstract Rect getDividerBound(RecyclerView parent, View child);

    /** Sets the child's offsets so its divider has room. */
    protected abstract void setItemOffsets(Rect outRect);

    private boolean isHidden(int position, RecyclerView parent) {
        return position == RecyclerView.NO_POSITION
                || (mVisibilityProvider != null && mVisibilityProvider.shouldHideDivider(position, parent));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isHidden(parent.getChildAdapterPosition(view), parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            setItemOffsets(outRect);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isHidden(parent.getChildAdapterPosition(child), parent)) {
                c.drawRect(getDividerBound(parent, child), mPaint);
            }
        }
    }
}
