/*
 * Decides whether an image request may run for a given context. A request is refused only when the
 * context is an Activity, or directly wraps one, and that Activity is gone. Any other context is
 * allowed.
 */
package com.zennolor.mobile.jrlm.pic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Only one wrapper layer is unwrapped. A wrapper around another wrapper falls through
            // to true.
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
                return !isDestroy(activity);
            }
            return true;
        }
        return true;
    }

    /**
     * A null activity counts as destroyed, so the request is refused.
     */
    private static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        } else if (activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
