// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelectionModel (library not served here):
// the options of one gallery run, set by the chained calls, then forResult() opens the stand-in
// gallery. Options the stand-in has no screen for (preview, camera button, crop frame, sounds, ...)
// are accepted and ignored.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

/**
 * Collects the options of one gallery run through chained setters that each return the same model.
 * forResult then hands the model to PictureSelectorActivity through its static field and starts
 * that screen for a result.
 */
public class PictureSelectionModel {
    private final Activity mActivity;
    final int chooseMode;
    ImageEngine imageEngine;
    CacheResourcesEngine cacheResourcesEngine;
    PictureParameterStyle pictureStyle;
    PictureCropParameterStyle cropStyle;
    PictureWindowAnimationStyle windowAnimationStyle;
    int maxSelectNum = 9;
    int minSelectNum;
    boolean returnEmpty;
    int requestedOrientation = -1;
    int selectionMode = PictureConfig.MULTIPLE;
    boolean singleDirectReturn;
    boolean gif;
    boolean compress;
    String compressSavePath;
    int minimumCompressSize;
    boolean enableCrop;
    int aspectRatioX;
    int aspectRatioY;
    int cutOutQuality = 90;

    PictureSelectionModel(Activity activity, int chooseMode) {
        mActivity = activity;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) { imageEngine = engine; return this; }
    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) { cacheResourcesEngine = engine; return this; }
    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) { pictureStyle = style; return this; }
    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle style) { cropStyle = style; return this; }
    public PictureSelectionModel setPictureWindowAnimationStyle(PictureWindowAnimationStyle style) { windowAnimationStyle = style; return this; }
    public PictureSelectionModel maxSelectNum(int num) { maxSelectNum = num; return this; }
    public PictureSelectionModel minSelectNum(int num) { minSelectNum = num; return this; }
    public PictureSelectionModel isReturnEmpty(boolean returnEmpty) { this.returnEmpty = returnEmpty; return this; }
    public PictureSelectionModel setRequestedOrientation(int orientation) { requestedOrientation = orientation; return this; }
    public PictureSelectionModel selectionMode(int mode) { selectionMode = mode; return this; }
    public PictureSelectionModel isSingleDirectReturn(boolean direct) { singleDirectReturn = direct; return this; }
    public PictureSelectionModel isGif(boolean gif) { this.gif = gif; return this; }
    public PictureSelectionModel compress(boolean compress) { this.compress = compress; return this; }
    public PictureSelectionModel compressSavePath(String path) { compressSavePath = path; return this; }
    /** Size in KB below which a picture is copied as it is instead of re-encoded. */
    public PictureSelectionModel minimumCompressSize(int kb) { minimumCompressSize = kb; return this; }
    public PictureSelectionModel enableCrop(boolean enable) { enableCrop = enable; return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { aspectRatioX = x; aspectRatioY = y; return this; }
    public PictureSelectionModel cutOutQuality(int quality) { cutOutQuality = quality; return this; }

    public PictureSelectionModel isWeChatStyle(boolean b) { return this; }
    public PictureSelectionModel isWithVideoImage(boolean b) { return this; }
    public PictureSelectionModel imageFormat(String suffix) { return this; }
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel synOrAsy(boolean b) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel setOutputCameraPath(String path) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel isDragFrame(boolean b) { return this; }

    /** Opens the gallery; its result comes back to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        // The options reach the gallery through a static field, not through the Intent, so the
        // screen reads whichever model last called forResult.
        PictureSelectorActivity.sModel = this;
        mActivity.startActivityForResult(new Intent(mActivity, PictureSelectorActivity.class), requestCode);
        // Only the enter animation is applied here; the gallery's finish applies the exit
        // animation.
        if (windowAnimationStyle != null && windowAnimationStyle.activityEnterAnimation != 0) {
            mActivity.overridePendingTransition(windowAnimationStyle.activityEnterAnimation, 0);
        }
    }
}
