/*
 * Item decoration that leaves a gap of mSize pixels after every item except the last and fills
 * that gap with a colored rectangle. getItemOffsets makes room below each item for VERTICAL, or to
 * its right for any other orientation. onDraw paints the rectangle in that room across the
 * parent's padded width or height. Both methods use isLast to skip the last item.
 */
package com.zennolor.mobile.jrlm.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.jrlm.R;

/**
 * Des:
 * 列表分割线。VERTICAL 列表在每项下方画一条横线，HORIZONTAL 列表在每项右侧画一条竖线，最后一项不画。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // At least 1px, so a dimension that rounds down to 0 still draws a line.
        mSize = Math.max(1, context.getResources().getDimensionPixelSize(R.dimen.divider_item_decoration_size));
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider_item_decoration_color));
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter or with NO_POSITION, such as one being removed, also counts as
        // last, so it gets neither a gap nor a line.
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts below the child's bottom margin, and adding the translation
                // makes it follow the item during animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
