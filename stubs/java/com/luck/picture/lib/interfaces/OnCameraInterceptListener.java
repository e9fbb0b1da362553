// Stand-in for PictureSelector's com.luck.picture.lib.interfaces.OnCameraInterceptListener (library not
// served here): lets the app open its own camera for the picker.
package com.luck.picture.lib.interfaces;

import androidx.fragment.app.Fragment;

public interface OnCameraInterceptListener {
    void openCamera(Fragment fragment, int cameraMode, int requestCode);
}
