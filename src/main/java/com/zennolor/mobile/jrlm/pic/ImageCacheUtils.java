/*
 * Gets an image through Glide as a file and blocks until the download or cache lookup finishes.
 * One method uses Glide's 4.x download API, the other the 3.x API. Both print any exception and
 * return null.
 */
package com.zennolor.mobile.jrlm.pic;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageCacheUtils {

    /**
     * 获取图片缓存
     */
    public static File getCacheFileTo4x(Context context, String url) {
        try {
            FutureTarget<File> future = Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .submit();
            // get() blocks the calling thread until the file is ready, so callers need to be off
            // the main thread.
            return future.get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static File getCacheFileTo3x(Context context, String url) {
        try {
            FutureTarget<File> target = Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            return target.get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
