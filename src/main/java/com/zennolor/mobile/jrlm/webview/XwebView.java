/*
 * Wraps a BridgeWebView in a RelativeLayout, configures it for JavaScript, storage, caching and
 * mixed content, and turns page load outcomes into EventBus MessageEvents named "net" whose flag
 * carries a status code. loadUrl records the target URL and resets the shared code field to 200.
 * The WebViewClient installed by setWebviewClient overwrites code on HTTP or load errors for that
 * URL, and posts success from onPageFinished only while code is still 200. The WebChromeClient
 * from setWebChromeClient moves fullscreen video into the FrameLayout given to setVideoView,
 * switching fullscreen, orientation and navigation bar styling, and hides the placeholder from
 * setDefaultView at full progress. Callers set these helpers before loading so the callbacks find
 * their targets.
 */
package com.zennolor.mobile.jrlm.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.BaseActivity;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.webview.browse.BridgeWebView;
import com.zennolor.mobile.jrlm.webview.browse.js.CustomWebChromeClient;
import com.zennolor.mobile.jrlm.webview.listener.OnPageFinishListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;

public class XwebView extends RelativeLayout {

    /**
     * When true, entering fullscreen video forces landscape and leaving it forces portrait; set
     * through canLandscape(boolean) and read only by the chrome client.
     */
    private boolean canLandscape;

    private BridgeWebView mWebView;

    /**
     * View and callback handed over by onShowCustomView; a non-null xCustomView means fullscreen
     * video is showing, and onHideCustomView clears it.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * Container that receives fullscreen video; while it is null, both custom-view callbacks
     * return without doing anything.
     */
    private FrameLayout video;
    /**
     * Placeholder that stays visible until progress reaches 100, when onProgressChanged sets it to
     * GONE.
     */
    private RelativeLayout defaultView;

    private CustomWebChromeClient client;
    /**
     * URL of the last loadUrl call; the callbacks compare against it, so errors from subresources
     * or other pages post no event.
     */
    private String aurl;
    /**
     * Status of the current load, shared by both clients: reset to 200 by loadUrl, set to the HTTP
     * status, to 500 for load errors, or to 404 or 500 from title checks, and read in
     * onPageFinished.
     */
    private int code = 200;

    public XwebView(Context context) {
        super(context);
        init(context, null);
    }

    public XwebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XwebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void canLandscape(boolean canLandscape) {
        this.canLandscape = canLandscape;
    }

    /**
     * Runs from every constructor; in the layout editor it returns before creating the WebView, so
     * mWebView stays null there.
     */
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        if (mWebView == null) {
            mWebView = new BridgeWebView(context);
            mWebView.setOverScrollMode(OVER_SCROLL_NEVER);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBlockNetworkImage(true);//加载期间先阻塞网络图片
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);//支持HTML5 cache
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);//开启dom storage API
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control的消息机制处理缓存，默认
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Third-party cookies and mixed content mode exist only from API 21, so older devices keep
        // the defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            //颁发https+http共存许可
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//5.0以上开启混合模式加载
        }

        mWebView.setFocusableInTouchMode(true);
        // A color of 0 is fully transparent, so whatever lies behind the layout shows through.
        mWebView.setBackgroundColor(0);
        // The WebView fills the whole layout.
        addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Stores the view to hide once the page reports 100 percent progress; with null there is
     * nothing to hide.
     */
    public void setDefaultView(RelativeLayout defaultView) {
        this.defaultView = defaultView;
    }

    /**
     * url拦截,如果想在加载url时,先进行提前加载,则在加载之前,
     * 拦截下url,进行你想进行一些处理后,再用webView加载url
     */
    public void setWebviewClient(Activity activity) {
        // Replaces any previous client; activity is used only to start external viewers for
        // intercepted links.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing jrlmCMS fall through to default handling, so the WebView loads
                // them itself.
                if (url.contains("jrlmCMS")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (url.contains(".")) {
                    String substring = url.substring(url.lastIndexOf(".") + 1);
                    String[] images = {"jpg", "jpeg", "png", "bmp", "svg", "gif", "webp"};
                    // The flag stays true when the suffix is none of the listed extensions, and
                    // turns false when it matches one.
                    boolean isImage = true;
                    for (String image : images) {
                        if (substring.equals(image)) {
                            isImage = false;
                            break;
                        }
                    }
                    if (isImage) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // startActivity throws when no app can handle the URI; the error is logged
                        // and the link still counts as handled.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("jrlm", "错误的url格式");
                        }
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    // A URL without any dot is also handed to an external viewer.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("jrlm", "错误的url格式");
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the URL given to loadUrl posts success, and only while no error callback
                // has changed code since that call, so an earlier error status suppresses the 200
                // event.
                if (aurl.equals(url)) {
                    if (code == 200) {
                        //加载是不是成功了
                        MessageEvent<String> messageEvent = new MessageEvent<>();
                        messageEvent.privateMsg = false;
                        messageEvent.name = "net";
                        messageEvent.flag = 200;
                        code = 200;
                        EventBus.getDefault().post(messageEvent);
                    }
                }
                // Lifts the image block set in init for every finished page, failed ones included.
                mWebView.getSettings().setBlockNetworkImage(false);
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);//当加载完成后，设置不阻塞
                }
            }

            /**
             * 通知主机应用在给定的请求中发生的 HTTP 错误时调用。
             * @param view 要去加载的view
             * @param request 请求
             * @param errorResponse 错误的返回
             */
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Request-based callbacks are delivered only from API 23; matching against aurl
                // ignores failures of images, scripts and other subresources.
                if (aurl.equals(request.getUrl().toString())) {
                    //WebView加载http请求的错误
                    MessageEvent<String> messageEvent = new MessageEvent<>();
                    messageEvent.privateMsg = false;
                    messageEvent.name = "net";
                    // The flag carries the real HTTP status, for example 404 or 503, and code
                    // keeps it so onPageFinished posts no 200.
                    messageEvent.flag = errorResponse.getStatusCode();
                    code = errorResponse.getStatusCode();
                    EventBus.getDefault().post(messageEvent);
                }
            }

            /**
             * WebView加载url出错时调用
             *  @param view 要去加载的view
             * @param errorCode //错误码
             * @param description //错误描述
             * @param failingUrl //错误的url地址
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older form reports errors by URL string and is the one delivered before API
                // 23; both forms post flag 500.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (aurl.equals(failingUrl)) {
                    MessageEvent<String> messageEvent = new MessageEvent<>();
                    messageEvent.privateMsg = false;
                    messageEvent.name = "net";
                    messageEvent.flag = 500;
                    code = 500;
                    EventBus.getDefault().post(messageEvent);
                }
            }

            /**
             * WebView加载url错误的时候回调
             *  @param view 要去加载的view
             * @param request 请求
             * @param error 错误
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Posts the same 500 event as the older overload, matched on the request URL.
                if (aurl.equals(request.getUrl().toString())) {
                    //WebView加载url错误的时候回调
                    MessageEvent<String> messageEvent = new MessageEvent<>();
                    messageEvent.privateMsg = false;
                    messageEvent.name = "net";
                    messageEvent.flag = 500;
                    code = 500;
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
    }

    /**
     * 配置WebChromeClient辅助WebView处理
     * Js的警告、弹窗、确认框，页面加载进度。等等
     */
    public void setWebChromeClient(BaseActivity activity) {
        client = new CustomWebChromeClient() {

            /*支持视频播放，全屏播放*/
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Without a container from setVideoView, fullscreen is refused silently.
                if (video == null) {
                    return;
                }
                // A second request while video is already fullscreen is dismissed at once through
                // its own callback.
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                if (canLandscape) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Hides the status bar; on API 26 and above the navigation bar is painted black
                // and its icon mode set to false.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.getWindow().setNavigationBarColor(activity.getColor(R.color.black));
                    NavBarFontColorControler.setNavBarMode(activity.getWindow(), false);
                }
                // Recorded so onHideCustomView can remove the same view and notify the WebView
                // through the saved callback.
                video.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                video.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                if (video == null) {
                    return;
                }
                // Ignored when nothing is showing, so a stray hide call leaves the window flags
                // untouched.
                if (xCustomView == null) {
                    return;
                }
                if (canLandscape) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Fullscreen is cleared by editing the window attributes directly, and
                // FLAG_LAYOUT_NO_LIMITS is cleared as well.
                WindowManager.LayoutParams attrs =
                        activity.getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.getWindow().setNavigationBarColor(SkinCompatResources.getColor(activity, R.color.white_bg));
                    // The navigation bar color comes from the current skin; the icon mode is the
                    // inverse of checkDarkStatusFont, so dark mode yields false, as in fullscreen.
                    NavBarFontColorControler.setNavBarMode(activity.getWindow(), !checkDarkStatusFont());
                }
                video.removeView(xCustomView);
                xCustomView = null;
                video.setVisibility(View.GONE);
                // Called last, after the view is detached, to tell the WebView that fullscreen has
                // ended; the saved callback is kept until the next show replaces it.
                xCustomViewCallback.onCustomViewHidden();
            }

            //支持获取网页的标题
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // Below API 23 the HTTP and request-based error callbacks are not delivered, so
                // the page title is matched against known error texts instead, with the 404 texts
                // checked first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    if (s.contains("404") || s.contains("页面找不到") || s.contains("Webpage not found") || s.contains("page not found") || s.contains("Page not found")) {
                        MessageEvent<String> messageEvent = new MessageEvent<>();
                        messageEvent.privateMsg = false;
                        messageEvent.name = "net";
                        messageEvent.flag = 404;
                        code = 404;
                        EventBus.getDefault().post(messageEvent);
                        //当前webView中response的状态码(如果是404)
                    } else if (s.contains("网页无法打开") || s.contains("找不到网页") || s.contains("Webpage not available")) {
                        MessageEvent<String> messageEvent = new MessageEvent<>();
                        messageEvent.privateMsg = false;
                        messageEvent.name = "net";
                        messageEvent.flag = 500;
                        code = 500;
                        EventBus.getDefault().post(messageEvent);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //加载完成后隐藏默认视图
                if (newProgress == 100) {
                    if (defaultView != null) {
                        defaultView.setVisibility(GONE);
                    }
                }
            }
        };
        mWebView.setWebChromeClient(client);
    }

    /**
     * Must be called before video goes fullscreen, because onShowCustomView reads the field at
     * that moment.
     */
    public void setVideoView(FrameLayout video) {
        this.video = video;
    }

    public void setUrlLoadResult(OnPageFinishListener onPageFinishListener) {

    }

    /**
     * webView管理，例如onPause，onResume支持生命周期等
     */
    public BridgeWebView getWebView() {
        // Gives callers the inner WebView to drive its lifecycle; it is null when the layout was
        // built in edit mode.
        return mWebView;
    }


    /**
     * 加载URL
     */
    public void loadUrl(String url) {
        // Null headers mean a plain load with no extra headers.
        loadUrl(url, null);
    }

    /**
     * 加载URL和附带Headers
     */
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Reset before loading so that a status left over from the previous page cannot block the
        // success event.
        this.code = 200;
        this.aurl = url;
        mWebView.loadUrl(url, additionalHttpHeaders);
    }


    /**
     * @param baseUrl    可为空
     * @param data       html字符串数据
     * @param mimeType   可为空
     * @param encoding   可为空
     * @param historyUrl 可为空
     */
    public void loadDataWithURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Leaves aurl and code unchanged, so the callbacks still compare against the URL of the
        // last loadUrl.
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    //校验黑夜模式
    private boolean checkDarkStatusFont() {
        // Returns true when night mode is DARK_YES, or when it is neither DARK_YES nor DARK_NO and
        // autoMode is 1; DARK_NO always gives false.
        boolean isDarkStatusFont = false;
        int autoMode = TodaysApplication.getInstance().getAutoMode();
        int nightMode = TodaysApplication.getInstance().getNightMode();
        if (nightMode == TodaysApplication.DARK_YES) {
            isDarkStatusFont = true;
        } else if (nightMode != TodaysApplication.DARK_NO) {
            if (autoMode == 1) {
                isDarkStatusFont = true;
            }
        }
        return isDarkStatusFont;
    }
}
