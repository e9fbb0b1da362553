/*
 * Callback contract that receives the WebView, the failing request and the error when a resource
 * load fails.
 */
package com.zennolor.mobile.jrlm.webview.listener;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface OnReceivedErrorListener {
    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);
}
