// Stand-in for the maker's older Android SDK (cns.workspace.lib.androidsdk): loads a picture into a
// view through Glide.
package cns.workspace.lib.androidsdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoadUtil {

    public static void displayImage(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
