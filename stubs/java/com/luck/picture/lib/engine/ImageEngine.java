// Stand-in for PictureSelector's com.luck.picture.lib.engine.ImageEngine (library not served here):
// loads a picture into an ImageView; the stand-in gallery uses it for its thumbnails.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
