/*
 * Item decoration that draws group titles for a list whose data items implement
 * ISuspensionInterface. An item starts a group when it shows a suspension, has a non-null tag and
 * its tag differs from the previous item's. getItemOffsets reserves mTitleHeight above such items,
 * and onDraw paints the title into that space. onDrawOver paints a sticky title for the first
 * visible item at the top, pushing it up when that item ends its group and is scrolling out.
 * Layout positions become data indices by subtracting the header count, so mDatas must match the
 * adapter's data in order.
 */
package com.zennolor.mobile.jrlm.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.ui.indexBar.ISuspensionInterface;

import java.util.List;

/**
 * Des:
 * 分组标题：每组第一项的上方画出该组的标签，列表顶端悬停当前组的标签，下一组的标题上来时把它顶上去。
 * 列表的头部 View 不参与分组，用 setHeaderViewCount 告诉它头部有几个。
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Read on every layout and draw, so it has to stay in step with the adapter's data. A new list
     * must be passed in through setmDatas.
     */
    private List<? extends ISuspensionInterface> mDatas;
    private Paint mPaint;
    private Rect mBounds = new Rect();
    private int mTitleHeight;
    private int mTitlePaddingLeft;
    private int mColorTitleBg = Color.LTGRAY;
    private int mColorTitleFont = Color.DKGRAY;
    private int mHeaderViewCount = 0;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitleHeight = context.getResources().getDimensionPixelSize(R.dimen.suspension_decoration_title_height);
        mTitlePaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.suspension_decoration_title_padding);
        mPaint.setTextSize(context.getResources().getDimension(R.dimen.suspension_decoration_title_text_size));
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        mColorTitleFont = colorTitleFont;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * 数据里的下标，不是数据项(头部、加载更多等)时为 -1
     */
    private int getDataPosition(int layoutPosition) {
        // For example, with 1 header, layout position 0 gives -1 and position 3 gives data index
        // 2. Positions past the data, such as a footer, also give -1.
        int position = layoutPosition - mHeaderViewCount;
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return -1;
        }
        return position;
    }

    /**
     * 该项是否是一组的第一项(需要在上方画标题)
     */
    private boolean hasTitle(int position) {
        ISuspensionInterface item = mDatas.get(position);
        if (!item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        // Compares only with the previous item's tag, so each group's items must be next to each
        // other, as the index helper's sort arranges them.
        return position == 0 || !item.getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Uses the layout position, the same kind of position onDraw and onDrawOver use.
        int position = getDataPosition(parent.getChildViewHolder(view).getLayoutPosition());
        if (position != -1 && hasTitle(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = getDataPosition(parent.getChildViewHolder(child).getLayoutPosition());
            if (position != -1 && hasTitle(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The title's bottom sits just above the child's top margin, and adding the
                // translation moves it with item animations.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                drawTitle(c, left, right, bottom - mTitleHeight, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The sticky title needs findFirstVisibleItemPosition, so no sticky title is drawn for
        // other layout managers.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int firstLayoutPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int position = getDataPosition(firstLayoutPosition);
        if (position == -1) {
            return;
        }
        String tag = mDatas.get(position).getSuspensionTag();
        if (tag == null || !mDatas.get(position).isShowSuspension()) {
            return;
        }
        // holder is null if that position is not laid out. In that case the title stays at the
        // top.
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(firstLayoutPosition);
        int top = parent.getPaddingTop();
        if (holder != null && position + 1 < mDatas.size()
                && !tag.equals(mDatas.get(position + 1).getSuspensionTag())) {
            // 本组最后一项快要滚出去时，悬停标题跟着它往上走
            View child = holder.itemView;
            // For example, with a 40px title, top padding 0 and the group's last item ending at
            // 25, top becomes -15, so the next group's title appears to push this one out.
            if (child.getBottom() < top + mTitleHeight) {
                top = child.getBottom() - mTitleHeight;
            }
        }
        // Clips to the padded area so a pushed-up title is not drawn over the padding. save and
        // restore keep the clip from affecting later drawing.
        c.save();
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, tag);
        c.restore();
    }

    private void drawTitle(Canvas c, int left, int right, int top, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, top + mTitleHeight, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // Text bounds give the visible text height, so the baseline sits at the middle of the
        // title plus half that height, which centres the text vertically.
        c.drawText(tag, left + mTitlePaddingLeft, top + mTitleHeight / 2f + mBounds.height() / 2f, mPaint);
    }
}
