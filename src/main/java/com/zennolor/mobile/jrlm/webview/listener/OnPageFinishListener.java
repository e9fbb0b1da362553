/*
 * Callback contract that receives the WebView and the URL of a finished page.
 */
package com.zennolor.mobile.jrlm.webview.listener;

import android.webkit.WebView;

public interface OnPageFinishListener {

    void onFinish(WebView webView, String url);
}
