/*
 * Hosts an article page in an XwebView as a header block. Construction inflates detail_webview,
 * appends the closeAD flag to the URL and loads it, adding night=true in dark mode. It also sizes
 * the placeholder view and registers a JavaScript bridge named android. The page reports its image
 * URLs and a tapped index through that bridge, which opens ShowImageFromWebActivity. setImageList
 * allows landscape from the first image's shape, and audio and video are stopped through an
 * EventBus message and a JavaScript call.
 */
package com.zennolor.mobile.jrlm.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.BaseActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.ShowImageFromWebActivity;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.webview.XwebView;
import com.zennolor.mobile.jrlm.webview.browse.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;

public class HeadWebView extends RelativeLayout {
    private Activity mContext;
    private RelativeLayout mRootView;
    private XwebView xweb;
    private RelativeLayout defaultView;
    private String url;
    /**
     * Set by setImageList; only its first entry is used, to decide landscape support.
     */
    private List<String> imageList;
    /**
     * Filled by the page through getPicUrl and handed to the image viewer by getPicIndex.
     */
    private ArrayList<String> imgUrls;

    public HeadWebView(Activity context, String url) {
        this(context, null, url);
    }

    public HeadWebView(Activity context, AttributeSet attrs, String url) {
        this(context, attrs, 0, url);
    }

    public HeadWebView(Activity context, AttributeSet attrs, int defStyleAttr, String url) {

        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.url = url;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = (RelativeLayout) inflater.inflate(R.layout.detail_webview, this);
        xweb = mRootView.findViewById(R.id.web);
        defaultView = mRootView.findViewById(R.id.defaultView);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xweb.getWebView().setLayoutParams(params1);
        xweb.setDefaultView(defaultView);
        // The flag is added with '?', so the incoming URL is expected to carry no query string;
        // loadUrl then appends night=true with '&'.
        url = url + "?closeAD=true";
        loadUrl();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        // The placeholder height is the screen height minus the status bar, 41 dp and 46 dp.
        // Example: a 2340 px screen with a 90 px status bar at density 3 gives 2340 - 90 - 123 -
        // 138 = 1989 px.
        int h= point.y - PixelUtils.getStatusBarHeight(mContext)- PixelUtils.dip2px(mContext,41) - PixelUtils.dip2px(mContext,46 );
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,h);
        defaultView.setLayoutParams(params);
        JavaScriptInterface jsi = new JavaScriptInterface(mContext);
        // Page scripts reach getPicUrl, getPicIndex and stopAudio through the object name android.
        xweb.getWebView().addJavascriptInterface(jsi, "android");
        imgUrls = new ArrayList<>();
    }

    public void setImageList(List<String> imgs) {
        this.imageList = imgs;
        syncImg();
    }

    private void syncImg() {
        // With no images, landscape stays disabled and nothing is loaded.
        if (imageList == null || imageList.size() == 0) {
            xweb.canLandscape(false);
            return;
        }
        ImageLoadUtil.getImageBitmap(mContext, imageList.get(0), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Only a first image that is strictly wider than it is tall enables landscape; a
                // square image keeps it off.
                if (resource.getWidth() > resource.getHeight()) {
                    xweb.canLandscape(true);
                } else {
                    xweb.canLandscape(false);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed load leaves the page portrait-only.
                xweb.canLandscape(false);
            }
        });
    }

    public BridgeWebView getWebview() {
        return xweb.getWebView();
    }

    public void setWebChromeClient(Activity activity) {
        // The activity must be a BaseActivity, or the cast throws ClassCastException.
        xweb.setWebChromeClient((BaseActivity) activity);
    }

    public void setWebviewClient(Activity activity) {
        xweb.setWebviewClient(activity);
    }

    public void setVideoView(FrameLayout videoView) {
        xweb.setVideoView(videoView);
    }

    public void stopMyAudio() {
        MessageEvent event = new MessageEvent<>();
        event.flag = NewsDetail.STOP_AUDIO;
        event.clazz = NewsDetail.class;
        event.privateMsg = true;
        //发送消息，停止语音播放
        EventBus.getDefault().post(event);
    }

    public void stopHtmlVideo() {
        // Posting to the web view runs the script call on the thread that owns the web view, so
        // callers on other threads can use this.
        xweb.getWebView().post(new Runnable() {
            @Override
            public void run() {
                //调用js里面的方法，目的是暂停视频播放
                xweb.getWebView().loadUrl("javascript:onPause()");
            }
        });
    }

    /**
     * Called once from initView; calling it again reloads with the current dark setting, because
     * url already carries closeAD.
     */
    public void loadUrl() {
        if (TodaysApplication.getInstance().isDark()) {
            xweb.loadUrl(url + "&night=true");
        } else {
            xweb.loadUrl(url);
        }
    }


    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @android.webkit.JavascriptInterface
        public void getPicUrl(String urls) {
            // Example: "a.jpg,b.jpg" yields two entries that replace the previous list rather than
            // being appended; an empty string yields one empty entry.
            String[] imgs = urls.split(",");
            imgUrls.clear();
            for (String url : imgs) {
                imgUrls.add(url);
            }
        }

        @android.webkit.JavascriptInterface
        public void getPicIndex(String index) {
            Intent intent = new Intent();
            intent.setClass(mContext, ShowImageFromWebActivity.class);
            intent.putStringArrayListExtra("images", imgUrls);
            // index must be a decimal integer string, or parseInt throws NumberFormatException.
            intent.putExtra("index", Integer.parseInt(index));
            mContext.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void stopAudio() {
            // Lets the page stop audio through the same EventBus path used by native code.
            stopMyAudio();
        }
    }
}
