/*
 * Lays out news items two per ViewPager page: page p shows item 2p in the top slot and item 2p+1
 * in the bottom slot, and a tap on either slot opens NewsDetail for that item. Margins and title
 * text size scale with screen width, treating the width minus 30 dp as a design width of 345
 * units. When the list has an odd size, the last page has no item for its bottom slot.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;

public class SpecialAdapter extends PagerAdapter {
    private List<News> mData;
    private Activity mActivity;
    /**
     * Both margin fields are recomputed on every instantiateItem call, so they hold the values of
     * the last page built.
     */
    private int margin;
    private int textMargin;

    public SpecialAdapter(Activity context, List<News> list) {
        this.mActivity = context;
        mData = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View inflate = View.inflate(mActivity, R.layout.view_special, null);
        ImageView userHead_1 = inflate.findViewById(R.id.userHead_1);
        ImageView userHead_2 = inflate.findViewById(R.id.userHead_2);
        TextView news_title_1 = inflate.findViewById(R.id.news_title_1);
        TextView news_title_2 = inflate.findViewById(R.id.news_title_2);
        RelativeLayout rl_top = inflate.findViewById(R.id.top_click);
        RelativeLayout rl_down = inflate.findViewById(R.id.down_click);

        ConstraintLayout topArea = inflate.findViewById(R.id.top_area);
        ConstraintLayout bottomArea = inflate.findViewById(R.id.bottom_area);

        // Example: on a 1080 px wide screen where 30 dp comes to 90 px, 990 px remain, so 15/345
        // of that gives 43 px and 20/345 gives 57 px.
        margin = getRightLength(15);
        textMargin = getRightLength(20);

        // These casts require the areas to sit in a LinearLayout and the titles in a
        // RelativeLayout in view_special; any other parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topArea.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) bottomArea.getLayoutParams();
        layoutParams2.leftMargin = margin;
        layoutParams2.rightMargin = margin;

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) news_title_1.getLayoutParams();
        layoutParams1.leftMargin = textMargin;

        RelativeLayout.LayoutParams layoutParams22 = (RelativeLayout.LayoutParams) news_title_2.getLayoutParams();
        layoutParams22.leftMargin = textMargin;

        // Page p maps to item 2p, so page 0 shows items 0 and 1 and page 1 shows items 2 and 3.
        news_title_1.setText(mData.get(position * 2).getContentTitle());
        resetTextSize(news_title_1);

        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewsDetail.class);
                Bundle bundle = new Bundle();
                // The article is passed to NewsDetail as a NewsListItem under the key "item".
                bundle.putSerializable("item", mData.get(position * 2).toNewsListItem());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        // An item with no title image gets the small placeholder drawable.
        String contentTitleImg = mData.get(position * 2).getContentTitleImg();
        if (!TextUtils.isEmpty(contentTitleImg)) {
            ImageLoadUtil.displayImage(mActivity, contentTitleImg, userHead_1, GlideOption.getInstance().getOption());
        } else {
            ImageLoadUtil.displayImage(mActivity, R.drawable.pic_small, userHead_1);
        }
        // The second item may not exist when the list has an odd size
        try {
            // With 5 items, page 2 asks for index 5 and get throws before anything is set, so the
            // bottom title keeps its layout text and the bottom slot gets no click listener.
            news_title_2.setText(mData.get(position * 2 + 1).getContentTitle());
            resetTextSize(news_title_2);
            rl_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, NewsDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", mData.get(position * 2 + 1).toNewsListItem());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
            String contentTitleImg2 = mData.get(position * 2 + 1).getContentTitleImg();
            if (!TextUtils.isEmpty(contentTitleImg2)) {
                ImageLoadUtil.displayImage(mActivity, contentTitleImg2, userHead_2, GlideOption.getInstance().getOption());
            } else {
                ImageLoadUtil.displayImage(mActivity, R.drawable.pic_small, userHead_2);
            }
        } catch (Exception e) {
            userHead_2.setVisibility(View.GONE);
        }
        container.addView(inflate, -1, -1);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items give 5/2 + 1 = 3 pages, and 4 items give 2.
        return mData.size() / 2 + (mData.size() % 2);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    /**
     * Scales the title to 17 units of the 345-unit design width; with 990 px usable, that is about
     * 48.8 px. The value is converted back to dp and passed to setTextSize, which reads it as sp,
     * so it matches dp only at the default font scale.
     */
    private void resetTextSize(TextView textView) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int margin = PixelUtils.dip2px(mActivity, 30);
        float width = widthPixels - margin;
        float targetSize = width * (17f / 345f);
        float avaiableSize = PixelUtils.px2dip(mActivity, targetSize);
        textView.setTextSize(avaiableSize);
    }

    /**
     * Converts length units of the 345-unit design width to pixels, truncating toward zero.
     */
    private int getRightLength(float length) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int margin = PixelUtils.dip2px(mActivity, 30);
        float total = (widthPixels - margin);
        float per = length / 345f;
        return (int) (per * total);
    }
}
