/*
 * Builds an ad block for a detail screen from an AD entity. The constructors only store the
 * Activity, so nothing is shown until initView is called. initView inflates one of two layouts,
 * chosen by the ad's item type. setInfo then fills in the title and the optional image, and wires
 * up the click area. A tap opens the ad URL in WebViewActivity and reports the ad through
 * RequestCenter.countAD.
 */
package com.zennolor.mobile.jrlm.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.util.GlideOption;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class ADView extends RelativeLayout {
    private Activity mContext;
    private RelativeLayout mRootView;
    private RelativeLayout click_area;
    private TextView title;
    private ImageView img;
    private AD ad;

    public ADView(Activity context) {
        this(context, null);
    }

    public ADView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void initView(AD ad) {
        this.ad = ad;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Type 11 gives a text-only layout and type 12 a text-with-picture layout. Any other type
        // inflates nothing and leaves every view field null, so setInfo shows nothing.
        switch (ad.getItemType()) {
            case 11:
                // Inflating with this as the root attaches the layout to this view, and the
                // returned root is this view itself, cast to RelativeLayout.
                mRootView = (RelativeLayout) inflater.inflate(R.layout.item_ad_text, this);
                click_area = mRootView.findViewById(R.id.click_area);
                title = mRootView.findViewById(R.id.title);
                break;
            case 12:
                mRootView = (RelativeLayout) inflater.inflate(R.layout.item_ad_text_pic, this);
                click_area = mRootView.findViewById(R.id.click_area);
                title = mRootView.findViewById(R.id.title);
                img = mRootView.findViewById(R.id.image);
                break;
        }

        setInfo();
    }

    /**
     * Each view is null-checked because which views exist depends on the layout initView picked;
     * img exists only for type 12.
     */
    private void setInfo() {
        if (ad == null) return;
        if (title != null) title.setText(ad.getTitle());
        if (img != null) {
            ImageLoadUtil.displayImage(mContext, ad.getImg(), img, GlideOption.getInstance().getOption());
        }
        if (click_area != null) {
            click_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty URL makes the tap do nothing, so the ad is neither opened
                    // nor counted.
                    if (!TextUtils.isEmpty(ad.getUrl())) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", ad.getUrl());
                        mContext.startActivity(intent);

                        // The count is sent after the activity is started, with the app's stored
                        // location and the ad's id.
                        RequestCenter.countAD(mContext, TodaysApplication.getInstance().getLocation(), ad.getId());
                    }
                }
            });
        }
    }
}
