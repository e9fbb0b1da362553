/*
 * Empty WebChromeClient subclass, so its behaviour comes from WebChromeClient and overriding
 * subclasses.
 */
package com.zennolor.mobile.jrlm.webview.browse.js;

import android.webkit.WebChromeClient;

public class CustomWebChromeClient extends WebChromeClient {
}
