/*
 * Pages a carousel of news items: each page is a full-size image view built on demand and removed
 * when the pager drops it. The returned view is itself the pager's key object, which is why
 * isViewFromObject compares by identity. Tapping a page opens a detail screen chosen by the item's
 * type and passes the whole item along under the "item" key.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.ui.MyImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * 轮播图
 */

public class CarouselAdapter extends PagerAdapter {
    private Context mContext;
    private List<NewsListItem> mData;
    /**
     * Its activity is used as the image-loading context for every page.
     */
    private Fragment fragment;


    public CarouselAdapter(Context mContext, Fragment fragment, List<NewsListItem> data) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // The page count follows the shared list, so changes to that list only show after the
        // pager is notified.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MyImageView imageView = new MyImageView(mContext);
        // A skin-aware placeholder background stays behind the image, so it still shows when no
        // image is loaded.
        imageView.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.pic_big));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is read again at click time from the list and the captured position,
                // not from when the page was built.
                NewsListItem newsListItem = mData.get(position);
                int itemType = mData.get(position).getItemType();
                // Type 0 opens nothing, type 4 opens the picture detail, every other type the news detail
                if (itemType != 0) {
                    if (itemType != 4) {
                        Intent intent = new Intent(mContext, NewsDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", newsListItem);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent2 = new Intent(mContext, PicDetail.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("item", newsListItem);
                        intent2.putExtras(bundle2);
                        mContext.startActivity(intent2);
                    }
                }
            }
        });
        // The first image is loaded only when the list has at least one entry and that entry is
        // non-empty; otherwise the resource is set to 0 so no foreground image is drawn.
        if (mData.get(position).getImageList().size() > 0
                && !TextUtils.isEmpty(mData.get(position).getImageList().get(0))) {
            ImageLoadUtil.displayImage(fragment.getActivity(), mData.get(position).getImageList().get(0), imageView, GlideOption.getInstance().getOption());
        } else {
            imageView.setImageResource(0);
        }
        // The view must be added to the container before it is returned, or the pager would have a
        // key with nothing on screen.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes exactly that
        // add.
        container.removeView((View) object);
    }

}
