// Stand-in for the maker's image library (spa.lyh.cn.lib_image): loads pictures into views through
// Glide. A model is a URL or file path, a drawable resource id or a Drawable.
package spa.lyh.cn.lib_image.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoadUtil {

    public static void displayImage(Context context, Object model, ImageView imageView) {
        displayImage(context, model, imageView, new RequestOptions());
    }

    public static void displayImage(Context context, Object model, ImageView imageView, RequestOptions options) {
        if (isDestroyed(context)) {
            return;
        }
        RequestManager glide = Glide.with(context);
        RequestBuilder<Drawable> request;
        if (model instanceof Integer) {
            request = glide.load((Integer) model);
        } else if (model instanceof Drawable) {
            request = glide.load((Drawable) model);
        } else if (model instanceof String) {
            request = glide.load((String) model);
        } else {
            request = glide.load(model);
        }
        request.apply(options).into(imageView);
    }

    public static void getImageBitmap(Context context, String url, Target<Bitmap> target) {
        getImageBitmap(context, url, new RequestOptions(), target);
    }

    /** Loads url as a Bitmap into target. */
    public static void getImageBitmap(Context context, String url, RequestOptions options, Target<Bitmap> target) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(url).apply(options).into(target);
    }

    private static boolean isDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
