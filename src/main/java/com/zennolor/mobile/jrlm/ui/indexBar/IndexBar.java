/*
 * Draws a vertical strip of index labels and turns a touch on it into a scroll of a list driven by
 * a LinearLayoutManager. Setting source data passes the list to the data helper, which fills in
 * each bean's pinyin and tag and sorts the list. The bar then rebuilds its labels: all 27, or only
 * the tags the data holds when real-index mode is on. Measuring, drawing and hit testing all use
 * the same layout of equal-height cells centred vertically. A press maps its Y to a cell, shows
 * that label in the hint view and scrolls to the first bean with that tag, shifted by the header
 * count.
 */
package com.zennolor.mobile.jrlm.ui.indexBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zennolor.mobile.jrlm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Des:
 * 右侧的索引栏 A-Z #。setmSourceDatas 会把数据按拼音排好序(就地排序，适配器用同一个 List 时
 * 需要随后 notifyDataSetChanged)。按住索引栏时，HintTextView 显示当前字母，列表滚到该字母的第一项。
 */
public class IndexBar extends View {
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Labels currently drawn. initIndexDatas always rebuilds this from INDEX_STRING, so filtering
     * for one data set never carries over to the next.
     */
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private boolean isNeedRealIndex;//是否只显示数据里有的索引
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;//按下时显示当前字母的 HintTextView
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount = 0;//列表头部的 View 数，滚动时要跳过
    private IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();

    private Paint mPaint;
    private int mPressedBackground;
    /**
     * Index of the cell under the finger, or -1 when not pressed. It turns on the pressed
     * background and stops repeated callbacks while the finger stays in one cell.
     */
    private int mPressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(getResources().getDimension(R.dimen.index_bar_text_size));
        mPaint.setColor(ContextCompat.getColor(context, R.color.index_bar_text));
        mPressedBackground = ContextCompat.getColor(context, R.color.index_bar_pressed_bg);
    }

    public IndexBar setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        // Rebuilding here means this flag and setmSourceDatas can be set in either order.
        initIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * 设置数据源：给每项填上拼音首字母和索引标签，并就地排序
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> mSourceDatas) {
        this.mSourceDatas = mSourceDatas;
        // Sorting must run before initIndexDatas, because the real-index filter reads the tags the
        // helper writes while sorting.
        mDataHelper.sortSourceDatas(mSourceDatas);
        initIndexDatas();
        return this;
    }

    private void initIndexDatas() {
        // Starts from a fresh full copy because getSortedIndexDatas removes absent tags from this
        // list in place. Reusing the old list would lose tags that an earlier data set had
        // removed.
        mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
        if (isNeedRealIndex && mSourceDatas != null) {
            mDataHelper.getSortedIndexDatas(mSourceDatas, mIndexDatas);
        }
        // requestLayout is needed as well as invalidate, because the wanted height depends on how
        // many labels there are.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        // The width comes from all 27 labels, not just the shown ones, so the bar keeps its width
        // when real-index mode hides some.
        for (String index : INDEX_STRING) {
            maxWidth = Math.max(maxWidth, (int) Math.ceil(mPaint.measureText(index)));
        }
        int wantWidth = maxWidth * 2 + getPaddingLeft() + getPaddingRight();
        // Wanted height is the natural cell height times the label count. For example, a 30px text
        // size gives 48px cells, so 27 labels ask for 1296px plus padding.
        int wantHeight = (int) Math.ceil(getNaturalGapHeight() * mIndexDatas.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    /**
     * 一格的自然高度：字号的 1.6 倍
     */
    private float getNaturalGapHeight() {
        return mPaint.getTextSize() * 1.6f;
    }

    /**
     * 索引在竖直方向居中排列，每格的高度
     */
    private float getGapHeight() {
        if (mIndexDatas.isEmpty()) {
            return 0;
        }
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Cells shrink to fit a short view but never grow past their natural size. For example, 27
        // labels in 810px of content get 30px each, even though the natural height is 48px.
        return Math.min(getNaturalGapHeight(), (float) contentHeight / mIndexDatas.size());
    }

    private float getContentTop() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Leftover height is split evenly above and below the labels. onTouchEvent uses this same
        // origin so hits line up with what is drawn.
        return getPaddingTop() + (contentHeight - getGapHeight() * mIndexDatas.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPressedIndex >= 0) {
            canvas.drawColor(mPressedBackground);
        }
        float gap = getGapHeight();
        float top = getContentTop();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            float textWidth = mPaint.measureText(index);
            // Centres the glyph box in cell i. Ascent is negative, so subtracting half of ascent
            // plus descent moves the baseline below the cell's centre line.
            float baseline = top + gap * i + gap / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(index, centerX - textWidth / 2, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIndexDatas.isEmpty()) {
                    return true;
                }
                float gap = getGapHeight();
                // The gap check avoids dividing by zero before layout. Touches above or below the
                // labels are clamped to the first or last cell, so dragging past either end keeps
                // the edge label.
                int pressI = gap <= 0 ? 0 : (int) ((event.getY() - getContentTop()) / gap);
                if (pressI < 0) {
                    pressI = 0;
                } else if (pressI >= mIndexDatas.size()) {
                    pressI = mIndexDatas.size() - 1;
                }
                // Acts only when the cell changes, so moving within one label does not scroll
                // again.
                if (pressI != mPressedIndex) {
                    mPressedIndex = pressI;
                    onIndexPressed(mIndexDatas.get(pressI));
                    invalidate();
                }
                // Returning true on DOWN is what lets this view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedIndex = -1;
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager != null) {
            int position = getPosByTag(text);
            if (position != -1) {
                // An offset of 0 puts the group's first item at the top of the list.
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * 该标签第一项在列表里的位置(含头部 View)，没有则 -1
     */
    private int getPosByTag(String tag) {
        if (mSourceDatas == null || tag == null) {
            return -1;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                // Returns the first matching bean, shifted by the header count because list
                // positions include the header views placed before the data.
                return i + mHeaderViewCount;
            }
        }
        return -1;
    }
}
