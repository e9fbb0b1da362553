// Stand-in for recyclerview-flexibledivider's com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
// (library not served here): draws a horizontal line of the given colour and height under each item,
// inset by the left/right margins, and leaves that much space below the item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private final int mLeftMargin;
    private final int mRightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder.mColor, builder.mSize, builder.mVisibilityProvider);
        mLeftMargin = builder.mLeftMargin;
        mRightMargin = builder.mRightMargin;
    }

    @Override
    protected Rect getDividerBound(RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
        return new Rect(child.getLeft() - params.leftMargin + mLeftMargin, top,
                child.getRight() + params.rightMargin - mRightMargin, top + mSize);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        // Offsets every shown item, the last one included, unlike the library, which leaves out
        // the last item's divider unless showLastDivider() was set.
        outRect.set(0, 0, 0, mSize);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Starts black in this stub; the library instead draws the theme's
         * android.R.attr.listDivider drawable when no colour, paint or drawable is set.
         */
        private int mColor = Color.BLACK;
        private int mSize = 2;
        private int mLeftMargin;
        private int mRightMargin;
        private VisibilityProvider mVisibilityProvider;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder sizeResId(int sizeId) {
            mSize = mContext.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            mLeftMargin = leftMargin;
            mRightMargin = rightMargin;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
