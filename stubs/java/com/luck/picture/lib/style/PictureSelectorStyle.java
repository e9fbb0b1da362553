// Stand-in for PictureSelector's com.luck.picture.lib.style.PictureSelectorStyle (library not served
// here; the app's only subclass, UpPictureSelectorStyle, is used nowhere): holds the window animation.
package com.luck.picture.lib.style;

public class PictureSelectorStyle {
    private PictureWindowAnimationStyle windowAnimationStyle;

    public void setWindowAnimationStyle(PictureWindowAnimationStyle windowAnimationStyle) {
        this.windowAnimationStyle = windowAnimationStyle;
    }
}
