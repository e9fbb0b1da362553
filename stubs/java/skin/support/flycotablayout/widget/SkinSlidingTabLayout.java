// Stand-in for skin-support-flycotablayout's skin.support.flycotablayout.widget.SkinSlidingTabLayout
// (library not served here): a horizontally scrolling tab strip bound to a ViewPager. It shows the
// adapter's page titles, a tap selects the page, and an indicator line follows the pager. Layout
// attributes are read by name when the app declares them: tl_textSelectColor, tl_textUnselectColor,
// tl_indicator_color, tl_indicator_height, tl_textsize, tl_tab_padding, tl_tab_space_equal. Colours
// are re-read through SkinCompatResources on applySkin() and notifyDataSetChanged().
package skin.support.flycotablayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinSlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener, SkinCompatSupportable {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentTab;
    private float mCurrentOffset;

    // Colours as given in the layout: a resource id (re-resolved for the skin) or a literal colour.
    private int mSelectColorResId, mUnselectColorResId, mIndicatorColorResId;
    /**
     * Unset colours default to black and grey here, and an unset indicator colour follows the
     * selected text colour (275); FlycoTabLayout's SlidingTabLayout defaults to white selected
     * text, translucent white unselected text and a white indicator.
     */
    private int mSelectColor = Color.BLACK;
    private int mUnselectColor = Color.GRAY;
    private int mIndicatorColor = Color.BLACK;
    private float mIndicatorHeight;
    private float mTextSize;
    private int mTabPadding;
    private boolean mTabSpaceEqual;

    public SkinSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = 2 * density;
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTabPadding = (int) (20 * density);
        // Only seven attributes are read here, each looked up by name, so an app that does not
        // declare one gets the default; the library's SlidingTabLayout reads many more, such as
        // indicator style and width, underline, divider, tab width and bold text.
        if (attrs != null) {
            TypedArray a = obtainAttr(context, attrs, "tl_textSelectColor");
            if (a != null) { mSelectColorResId = a.getResourceId(0, 0); mSelectColor = a.getColor(0, mSelectColor); a.recycle(); }
            a = obtainAttr(context, attrs, "tl_textUnselectColor");
            if (a != null) { mUnselectColorResId = a.getResourceId(0, 0); mUnselectColor = a.getColor(0, mUnselectColor); a.recycle(); }
            mIndicatorColor = mSelectColor;
            mIndicatorColorResId = mSelectColorResId;
            a = obtainAttr(context, attrs, "tl_indicator_color");
            if (a != null) { mIndicatorColorResId = a.getResourceId(0, 0); mIndicatorColor = a.getColor(0, mIndicatorColor); a.recycle(); }
            a = obtainAttr(context, attrs, "tl_indicator_height");
            if (a != null) { mIndicatorHeight = a.getDimension(0, mIndicatorHeight); a.recycle(); }
            a = obtainAttr(context, attrs, "tl_textsize");
            if (a != null) { mTextSize = a.getDimension(0, mTextSize); a.recycle(); }
            a = obtainAttr(context, attrs, "tl_tab_padding");
            if (a != null) { mTabPadding = a.getDimensionPixelSize(0, mTabPadding); a.recycle(); }
            a = obtainAttr(context, attrs, "tl_tab_space_equal");
            if (a != null) { mTabSpaceEqual = a.getBoolean(0, false); a.recycle(); }
        }
        setFillViewport(mTabSpaceEqual);
        applySkinColors();
    }

    /** The attribute's value when the app declares the attribute and the layout sets it, else null. */
    private static TypedArray obtainAttr(Context context, AttributeSet attrs, String name) {
        int attrId = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrId == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        return a;
    }

    /**
     * A pager without an adapter just gives no tabs here, and a null pager fails with a
     * NullPointerException; the library's setViewPager throws IllegalStateException for either.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter and re-reads the skin colours. */
    public void notifyDataSetChanged() {
        applySkinColors();
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            LinearLayout.LayoutParams lp = mTabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, lp);
        }
        mCurrentTab = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabSelection();
    }

    public void setCurrentTab(int position) {
        mCurrentTab = position;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        updateTabSelection();
    }

    @Override
    public void applySkin() {
        applySkinColors();
        updateTabSelection();
    }

    private void applySkinColors() {
        Context context = getContext();
        if (mSelectColorResId != 0) mSelectColor = SkinCompatResources.getColor(context, mSelectColorResId);
        if (mUnselectColorResId != 0) mUnselectColor = SkinCompatResources.getColor(context, mUnselectColorResId);
        if (mIndicatorColorResId != 0) mIndicatorColor = SkinCompatResources.getColor(context, mIndicatorColorResId);
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mCurrentTab ? mSelectColor : mUnselectColor);
            tab.setSelected(i == mCurrentTab);
        }
        scrollToCurrentTab();
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        int offset = (int) (mCurrentOffset * tab.getWidth());
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null || mIndicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mCurrentOffset > 0) {
            left += mCurrentOffset * (next.getLeft() - left);
            right += mCurrentOffset * (next.getRight() - right);
        }
        mIndicatorPaint.setColor(mIndicatorColor);
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left + mTabPadding, bottom - mIndicatorHeight, right - mTabPadding, bottom, mIndicatorPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentTab = position;
        mCurrentOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        mCurrentOffset = 0;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
