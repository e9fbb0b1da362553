/*
 * Supplies a ViewPager with one full-size ImageView per string in the list, loading each non-empty
 * string as an image through ImageLoadUtil on top of a skinned placeholder background. Taps are
 * reported to the listener together with the page index. Pages are built and removed on demand,
 * and the object returned for a page is the view itself.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.listener.MyItemListener;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class BigImageAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mData;
    private MyItemListener listener;

    public BigImageAdapter(Context context, List<String> list, MyItemListener listener) {
        mContext = context;
        mData = list;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.pic_big));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty or null string at a position leaves only the skinned background showing,
        // because resource 0 sets no image.
        if (mData!=null && mData.size() > 0) {
            if (!TextUtils.isEmpty(mData.get(position))) {
                ImageLoadUtil.displayImage(mContext, mData.get(position), imageView, GlideOption.getInstance().getOption());
            }else {
                imageView.setImageResource(0);
            }
        }else {
            imageView.setImageResource(0);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is the page index, the same index into mData that chose
                // the image above.
                listener.OnMyClick(v,position);
            }
        });

        // The two -1 values are MATCH_PARENT for width and height, so the image fills the page.
        container.addView(imageView, -1, -1);
        return imageView;
    }

    @Override
    public int getCount() {
        return mData!=null && mData.size()>0 ? mData.size():0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }
}
