/*
 * Special-topic block shown inside a list. It has a background image, a title, an "enter" link and
 * an auto-scrolling pager of news items. setData stores the items and link fields and sets the
 * pager's side margins. loadData must follow, because it pushes those values into the views,
 * attaches the adapter and starts scrolling. The adapter and the view share one list, so new items
 * reach the pager without creating a new adapter. Tapping "enter" opens the topic URL, title,
 * share URL and background image in the web view activity.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lyh.spa.autoscrollviewpager.AutoScrollViewPager;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.adapter.SpecialAdapter;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;

public class SpecialView extends RelativeLayout {
    private Activity mActivity;
    private RelativeLayout mRootView;
    private AutoScrollViewPager mViewPager;
    private List<News> mData;
    private SpecialAdapter adapter;
    private TextView special_title,special_enter;
    private ImageView background_img;
    private String backgroundUrl,title,url,share_url;
    private int margin;

    public SpecialView(Activity context) {
        this(context, null);
    }

    public SpecialView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mActivity = context;
        initView();
    }

    /**
     * The incoming list is copied into the shared list rather than assigned, because the adapter
     * holds a reference to mData. Reassigning it would leave the adapter on stale data.
     */
    public void setData(List<News> mData,String backgroundUrl,String title,String url,String share_url){
        this.mData.clear();
        this.mData.addAll(mData);
        this.backgroundUrl = backgroundUrl;
        this.title = title;
        this.url = url;
        this.share_url = share_url;
        margin = getRightLength(1f);
        // The existing params object is edited in place. The new margins apply on the next layout
        // pass, for example when loadData sets the adapter.
        RelativeLayout.LayoutParams params = (LayoutParams) mViewPager.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
    }

    private void initView(){
        // Passing this as the parent attaches the inflated layout to this view. The returned root
        // is this view itself.
        mRootView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_listspecial, this);
        background_img = (ImageView) mRootView.findViewById(R.id.background_img);
        special_title = mRootView.findViewById(R.id.special_title);
        special_enter = mRootView.findViewById(R.id.special_enter);
        mViewPager = (AutoScrollViewPager) mRootView.findViewById(R.id.pager);
        // The list is created before the adapter so both hold the same instance.
        mData = new ArrayList<>();
        adapter = new SpecialAdapter(mActivity, mData);
        special_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url is read at click time, so it reflects the latest setData.
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(mActivity,
                            WebViewActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title",title);
                    intent.putExtra("shareurl",share_url);
                    intent.putExtra("imgpath",backgroundUrl);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    public void loadData(){
        ImageLoadUtil.displayImage(mActivity,backgroundUrl,background_img, GlideOption.getInstance().getOption());
        if(!TextUtils.isEmpty(title)){
            special_title.setText(title);
        }
        // The enter link is hidden when there is no URL, matching the click handler's empty check.
        if(TextUtils.isEmpty(url)) {
            special_enter.setVisibility(GONE);
        }
        else{
            special_enter.setVisibility(VISIBLE);
        }
        // The adapter is set on every call, so repeated loadData calls rebind the pager from the
        // first item.
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.startAutoScroll(5000);
        adapter.notifyDataSetChanged();
    }

    /**
     * Scales a length from a 345-unit design width to the screen width minus 30dp. For example, a
     * 1080 px wide screen at density 3 gives 30dp = 90 px. Then 1 / 345 × 990 ≈ 2.87, which
     * truncates to 2 px.
     */
    private int getRightLength(float length) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) (length/345*(dm.widthPixels - PixelUtils.dip2px(mActivity,30)));
    }
}
