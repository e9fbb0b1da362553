/*
 * Ad popup dialog that shows an ad image from a local path, with a close button. The constructor
 * builds the whole view, so the dialog is ready before show() is called. Tapping the image opens
 * the ad URL in the web view activity and dismisses the dialog. If the URL is empty, the tap does
 * nothing and the dialog stays open.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.AdInfo;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class AdCenterDialog extends Dialog {

    /**
     * The activity is kept for image loading and for starting the web view.
     */
    private Activity activity;
    private ViewGroup contentView;
    private ImageView ad_img,ad_close;  //广告图片、关闭按钮
    private AdInfo adInfo;  //实体对象

    public AdCenterDialog(Activity activity, AdInfo adInfo) {
        this(activity, R.style.CommonDialog, adInfo);
    }

    public AdCenterDialog(Activity activity, int defStyleRes, AdInfo adInfo) {
        super(activity, defStyleRes);
        this.activity = activity;
        this.adInfo = adInfo;
        // Runs inside the constructor, so adInfo must be non-null here, since getLocalPath() is
        // called immediately.
        initDialogStyle();

    }

    private void initDialogStyle(){
        // createDialogView stores contentView as a side effect. The findViewById calls below rely
        // on that, so this line must come first.
        setContentView(createDialogView(R.layout.dialog_ad_center));

        ad_img = (ImageView) contentView.findViewById(R.id.ad_img);
        ad_close = (ImageView) contentView.findViewById(R.id.ad_close);

        ImageLoadUtil.displayImage(activity,adInfo.getLocalPath(),ad_img);

        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty or null URL, the tap is ignored rather than opening a blank page.
                if(!TextUtils.isEmpty(adInfo.getUrl())){
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url",adInfo.getUrl());
                    activity.startActivity(intent);
                    // Dismissed after starting the activity, so the ad does not reappear when the
                    // user returns.
                    dismiss();
                }
            }
        });
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private ViewGroup createDialogView(int layoutId){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent. Layout params declared on the layout's root element are
        // therefore not applied, and sizing comes from the dialog window.
        contentView = (ViewGroup) inflater.inflate(layoutId,null);
        return contentView;
    }
}
