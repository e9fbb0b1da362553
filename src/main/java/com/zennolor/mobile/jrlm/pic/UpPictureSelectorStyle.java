/*
 * Picture selector style that only swaps the selector activity's window animations for slide-up
 * enter and slide-down exit.
 */
package com.zennolor.mobile.jrlm.pic;

import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.zennolor.mobile.jrlm.R;

public class UpPictureSelectorStyle extends PictureSelectorStyle {
    public UpPictureSelectorStyle() {
        PictureWindowAnimationStyle windowAnimationStyle = new PictureWindowAnimationStyle();
        windowAnimationStyle.setActivityEnterAnimation(R.anim.ps_anim_up_in);
        windowAnimationStyle.setActivityExitAnimation(R.anim.ps_anim_down_out);
        // Built within the constructor, so every new instance carries these animations without
        // further setup.
        setWindowAnimationStyle(windowAnimationStyle);
    }
}
