/*
 * Gives the picture selector library one shared ImageEngine, created on first request, whose
 * loadImage shows the image at a url in an ImageView through Glide.
 */
package com.zennolor.mobile.jrlm.pic;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * @describe Glide image loading engine for the picture selector
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        // Checks again inside the lock so that two threads which both saw null create only one
        // engine.
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    private GlideEngine() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }
}
