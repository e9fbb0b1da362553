// Stand-in for PictureSelector's camera module com.luck.lib.camerax.SimpleCameraX (library not served
// here): keeps the camera options and start() hands the capture to the system camera app
// (MediaStore.ACTION_IMAGE_CAPTURE, or ACTION_VIDEO_CAPTURE for cameraMode 2); its result returns to
// the fragment (or activity) under requestCode. The preview options are accepted and ignored.
package com.luck.lib.camerax;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

public class SimpleCameraX {
    private int cameraMode;
    private String outputPathDir;
    private CameraImageEngine imageEngine;

    public static SimpleCameraX of() {
        return new SimpleCameraX();
    }

    public SimpleCameraX setCameraMode(int cameraMode) { this.cameraMode = cameraMode; return this; }
    public SimpleCameraX setOutputPathDir(String outputPathDir) { this.outputPathDir = outputPathDir; return this; }
    public SimpleCameraX setImageEngine(CameraImageEngine imageEngine) { this.imageEngine = imageEngine; return this; }
    public SimpleCameraX isAutoRotation(boolean autoRotation) { return this; }
    public SimpleCameraX setVideoFrameRate(int frameRate) { return this; }
    public SimpleCameraX setVideoBitRate(int bitRate) { return this; }
    public SimpleCameraX isDisplayRecordChangeTime(boolean display) { return this; }
    public SimpleCameraX isManualFocusCameraPreview(boolean manualFocus) { return this; }
    public SimpleCameraX isZoomCameraPreview(boolean zoom) { return this; }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(cameraMode == 2 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
