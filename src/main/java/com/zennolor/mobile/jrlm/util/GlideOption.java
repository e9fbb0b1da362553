/*
 * Holds one shared Glide RequestOptions chosen by the app's dark-mode flag. initOption builds it
 * and getOption returns it, so getOption gives null until initOption has run. Call initOption
 * again after the mode changes.
 */
package com.zennolor.mobile.jrlm.util;

import android.graphics.Color;

import com.bumptech.glide.request.RequestOptions;
import com.zennolor.mobile.jrlm.TodaysApplication;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

/**
 * Des:
 * Glide Option的管理类
 */
public class GlideOption {

    private static RequestOptions option;

    private static GlideOption instance;

    /**
     * The single instance is created lazily on the first call.
     */
    public static GlideOption getInstance() {
        if (instance == null) {
            synchronized (GlideOption.class) {
                if (instance == null) {
                    instance = new GlideOption();
                }
            }
        }
        return instance;
    }

    public void initOption() {
        if (TodaysApplication.getInstance().isDark()) {
            // Alpha 128 of 255 lays roughly 50% black over every loaded bitmap in dark mode.
            option = RequestOptions.bitmapTransform(new ColorFilterTransformation(Color.argb(128, 0, 0, 0)));
        } else {
            option = new RequestOptions();
        }
    }

    public RequestOptions getOption() {
        return option;
    }
}
