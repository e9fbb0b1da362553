// Stand-in for PictureSelector's camera module com.luck.lib.camerax.CameraImageEngine (library not
// served here): loads a picture into an ImageView for the camera's own previews.
package com.luck.lib.camerax;

import android.content.Context;
import android.widget.ImageView;

public interface CameraImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
