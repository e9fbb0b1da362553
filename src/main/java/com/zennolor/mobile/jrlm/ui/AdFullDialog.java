/*
 * Full-screen ad dialog. It stretches its window over the whole display, including the cutout
 * area, and makes the system bars translucent. It shows the ad image center-cropped from a local
 * path. A spacer the height of the status bar keeps the close control clear of the bar the window
 * now draws behind. Tapping the image opens a non-empty ad URL in the web view activity and
 * dismisses the dialog. The close control only dismisses. All setup runs inside the constructor,
 * before show().
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.AdInfo;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.TranslucentUtils;

public class AdFullDialog extends Dialog {

    private Activity activity;
    private ViewGroup contentView;
    private ImageView ad_img;
    private LinearLayout ad_close;  //关闭按钮
    private AdInfo adInfo;  //实体对象
    private View top_line;

    public AdFullDialog(Activity activity, AdInfo adInfo) {
        this(activity, R.style.CommonDialog, adInfo);
    }

    public AdFullDialog(Activity activity, int defStyleRes, AdInfo adInfo) {
        super(activity, defStyleRes);
        this.activity = activity;
        this.adInfo = adInfo;
        // Window and views are set up here rather than in onCreate, so they exist as soon as the
        // object is constructed.
        initDialogStyle();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initDialogStyle(){
        setContentView(createDialogView(R.layout.dialog_ad_full));

        // getWindow() can be null for a dialog without a window, in which case only the view setup
        // below runs.
        if (getWindow() != null) {
            //设置对齐方式
            getWindow().setGravity(Gravity.TOP);
            // A ColorDrawable with no color is transparent. It replaces the dialog theme's
            // background frame.
            getWindow().setBackgroundDrawable(new ColorDrawable());
            // MATCH_PARENT on both axes makes the dialog fill the screen instead of wrapping its
            // content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TranslucentUtils.setTranslucentBoth(getWindow());
            //允许内容延伸到刘海区
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The cutout mode field exists only from Android P (API 28). On older versions the
            // attributes are written back unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);

        }

        ad_img = (ImageView) contentView.findViewById(R.id.ad_img);
        ad_close = (LinearLayout) contentView.findViewById(R.id.ad_close);
        top_line = contentView.findViewById(R.id.top_line);
        // Width 1 px and height equal to the status bar. Because the window is translucent and
        // draws under the bar, this spacer pushes the content down by exactly the bar's height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1,
                PixelUtils.getStatusBarHeight(activity));
        top_line.setLayoutParams(layoutParams);

        // CenterCrop fills the full-screen image view, cropping the overflow rather than
        // letterboxing.
        RequestOptions options=new RequestOptions().transform(new CenterCrop());

        ImageLoadUtil.displayImage(activity,adInfo.getLocalPath(),ad_img,options);

        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(adInfo.getUrl())){
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url",adInfo.getUrl());
                    activity.startActivity(intent);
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
        contentView = (ViewGroup) inflater.inflate(layoutId,null);
        return contentView;
    }



    @Override
    public void show() {
        super.show();
    }

    /**
     * Sets or clears flags on the decor view's system UI visibility bits. For example, with
     * current bits 0x1 and flags 0x4, enable gives 0x5. Disable gives 0x1 & ~0x4 = 0x1, which
     * equals the current value, so no call is made.
     */
    public void setSystemUiVisibility(View decorView, int flags, boolean enable) {
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int visibility = enable ? systemUiVisibility | flags : systemUiVisibility & (~flags);
        // Skips the setter when nothing changes, avoiding a redundant system UI update.
        if (visibility != systemUiVisibility) {
            decorView.setSystemUiVisibility(visibility);
        }
    }
}
