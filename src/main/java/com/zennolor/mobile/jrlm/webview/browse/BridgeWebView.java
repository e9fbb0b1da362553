/*
 * Only passes the code and XML-inflation constructors through to WebView and adds no behavior of
 * its own.
 */
package com.zennolor.mobile.jrlm.webview.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章页用的 WebView。页面与客户端的交互通过 addJavascriptInterface 注入的对象完成。
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
