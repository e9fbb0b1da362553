/*
 * Opens the CameraX-based capture screen when the picture selector asks for the camera. It
 * configures rotation, mode, video rate, focus and zoom, and sends output into a "Sandbox" folder
 * under the app's external files directory. It uses Glide to show captured images, then starts the
 * camera for the fragment's activity and request code.
 */
package com.zennolor.mobile.jrlm.pic;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.luck.lib.camerax.CameraImageEngine;
import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;

import java.io.File;

public class MeOnCameraInterceptListener implements OnCameraInterceptListener {
    @Override
    public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
        SimpleCameraX camera = SimpleCameraX.of();
        camera.isAutoRotation(true);
        camera.setCameraMode(cameraMode);
        camera.setVideoFrameRate(25);
        // 3 * 1024 * 1024 evaluates to 3,145,728.
        camera.setVideoBitRate(3 * 1024 * 1024);
        camera.isDisplayRecordChangeTime(true);
        camera.isManualFocusCameraPreview(true);
        camera.isZoomCameraPreview(true);
        // The returned path ends with a separator, so it names a directory rather than a file.
        camera.setOutputPathDir(getSandboxCameraOutputPath(fragment.getContext()));
        // The camera screen loads captured previews through this engine, which delegates straight
        // to Glide.
        camera.setImageEngine(new CameraImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }
        });
        camera.start(fragment.getActivity(), fragment, requestCode);
    }

    /**
     * Creates the folder on first use. Later calls find it and return the same path.
     */
    private String getSandboxCameraOutputPath(Context context) {
        File externalFilesDir = context.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }
}
