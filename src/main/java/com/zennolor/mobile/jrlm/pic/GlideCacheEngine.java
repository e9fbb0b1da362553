/*
 * A lazily created singleton that gives the picture selector library a local file path for a URL,
 * using Glide's download cache through ImageCacheUtils. GLIDE_VERSION is fixed at 4, so
 * onCachePath always takes the 4.x branch. It returns an empty string whenever the lookup yields
 * null.
 */
package com.zennolor.mobile.jrlm.pic;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * @describe the glide cache file loading engine class
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    //the glide cache engine.
    private static GlideCacheEngine instance;

    /**
     * the glide main version,
     */
    private static final int GLIDE_VERSION = 4;


    public static GlideCacheEngine createCacheEngine() {
        // The lock is taken only while instance is still null. The second check inside it stops
        // two racing threads from each creating an engine.
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }

    private GlideCacheEngine() {
    }

    @Override
    public String onCachePath(Context context, String url) {
        File cacheFile = null;
        if (GLIDE_VERSION >= 4) {
            cacheFile = ImageCacheUtils.getCacheFileTo4x(context, url);
        } else {
            cacheFile = ImageCacheUtils.getCacheFileTo3x(context, url);
        }
        // An empty string, not null, marks a failed lookup for the caller.
        return cacheFile != null ? cacheFile.getAbsolutePath() : "";
    }
}
