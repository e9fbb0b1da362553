/*
 * Shows a swipeable page for each image address. Each page inflates img_view, which holds the
 * image and a round progress bar. Download progress comes from ProgressInterceptor through a
 * listener keyed by the page's address. The last value seen for each position is kept in pro, so a
 * page rebuilt after being dropped starts its bar where it left off. Glide loads the image, and
 * the progress listener is removed when the load succeeds, fails, or the page leaves the window.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.RoundProgressBar;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.ArrayList;

import spa.lyh.cn.lib_image.app.ProgressInterceptor;
import spa.lyh.cn.lib_image.interceptor.listener.ProgressListener;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mData;
    private MyItemClickListener listener;
    /**
     * Holds one progress slot per address, sized from the list at construction. A 0 means no
     * progress has been reported yet.
     */
    private int[] pro;
    private boolean mIsMatch;
    /**
     * Taken once from GlideOption and shared by every page's load.
     */
    RequestOptions options;

    public PhotoPagerAdapter(Context context, ArrayList<String> data, boolean isMatch) {
        mContext = context;
        mData = data;
        mIsMatch = isMatch;
        pro = new int[data.size()];
        options = GlideOption.getInstance().getOption();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        /** 绑定xml */
        View imageLayout = View.inflate(mContext, R.layout.img_view, null);

        ImageView imageView = imageLayout.findViewById(R.id.photo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener always gets position 0, whatever page was tapped.
                listener.OnMyClick(v,0);
            }
        });
        final RoundProgressBar bar = imageLayout.findViewById(R.id.bar);

        // A stored 0 is shown as 1; any recorded progress is restored as it was.
        if (pro[position] == 0) {
            bar.setProgress(1);
        } else {
            bar.setProgress(pro[position]);
        }

        // Progress is matched by address, so the same address must be used in removeListener
        // below.
        ProgressInterceptor.addListener(mData.get(position), new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                bar.setProgress(progress);
                // Saving the value lets instantiateItem restore it if this position is built
                // again.
                pro[position] = progress;
            }
        });

        // A page leaves the window when the pager drops it or the screen closes; a load then
        // cancelled reports nothing, so its progress listener is removed here.
        imageLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ProgressInterceptor.removeListener(mData.get(position));
            }
        });

        // asDrawable gives the listener below a Drawable on success.
        Glide.with(mContext)
                .asDrawable()
                .load(mData.get(position))
                .apply(options).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressInterceptor.removeListener(mData.get(position));
                        bar.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide go on to set the result, or
                        // its failure drawable, into the image view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ProgressInterceptor.removeListener(mData.get(position));
                        bar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        // The inflated layout is both the page view and the key object returned to the pager.
        container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    public void setOnImgClickListener(MyItemClickListener listener) {
        this.listener = listener;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view as its own key.
        return view == object;
    }
}
