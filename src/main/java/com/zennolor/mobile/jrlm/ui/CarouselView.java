/*
 * Inflates a carousel layout into this RelativeLayout and runs an auto-scrolling ViewPager over a
 * list of news items through CarouselAdapter. A page-change listener keeps a title and an
 * "n/total" indicator matched to the selected page. The same list is shared with the adapter, and
 * reset builds a fresh adapter over it. The list must be non-empty, since the first page's text is
 * filled during construction.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lyh.spa.autoscrollviewpager.AutoScrollViewPager;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.adapter.CarouselAdapter;
import com.zennolor.mobile.jrlm.entity.NewsListItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CarouselView extends RelativeLayout {
    private Context mContext;
    private RelativeLayout mRootView;
    private AutoScrollViewPager mViewPager;
    private CarouselAdapter mAdapter;
    private TextView title;
    private TextView indicator;
    private List<NewsListItem> mData;
    private Fragment fragment;

    /**
     * Every constructor chains to the five-argument one, which needs a fragment and data, so this
     * view is built in code rather than from XML.
     */
    public CarouselView(Context context, Fragment fragment, List<NewsListItem> data) {
        this(context, null, fragment, data);
    }

    public CarouselView(Context context, AttributeSet attr, Fragment fragment, List<NewsListItem> data) {
        this(context, attr, 0, fragment, data);
    }

    public CarouselView(Context context, AttributeSet attr, int defAttr, Fragment fragment, List<NewsListItem> data) {
        super(context, attr, defAttr);
        mContext = context;
        this.fragment = fragment;
        mData = data;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this view;
        // the returned root is this.
        mRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.carousel_view, this);
        mViewPager = (AutoScrollViewPager) mRootView.findViewById(R.id.pager);
        title = (TextView) mRootView.findViewById(R.id.carousel_title);
        indicator = (TextView) mRootView.findViewById(R.id.indicator);
        mAdapter = new CarouselAdapter(mContext, fragment, mData);
        mViewPager.setAdapter(mAdapter);
        // Auto-scroll advances every 5000 ms.
        mViewPager.startAutoScroll(5000);
        // Page 0 is selected before the listener is added, so no onPageSelected fires for it; the
        // explicit setData call below fills the first page's text.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setData(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setData(mViewPager.getCurrentItem());
    }

    /**
     * Needs 0 <= position < mData.size(); with an empty list the first call from initView throws
     * IndexOutOfBoundsException.
     */
    private void setData(int position) {
        title.setText(mData.get(position).getTitle());
        // For position 2 of 5 items this builds "3/5".
        String index = (position + 1) + "/" + mData.size();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(index);
        // The span covers only the first character, so "3/5" colours "3" while "12/15" colours
        // only "1".
        spannableStringBuilder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(mContext, R.color.main_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        indicator.setText(spannableStringBuilder);
    }

    /**
     * Title and indicator are not updated here; they change on the next page selection.
     */
    public void reset() {
        mAdapter = new CarouselAdapter(mContext, fragment, mData);
        mViewPager.setAdapter(mAdapter);
    }
}
