/*
 * Builds the look of the picture selector: #393a3e for the status, title and navigation bars,
 * white text, and the picture_color_fa632d color for the active preview and complete labels. Each
 * method creates a new style object on every call and keeps no state. The context is used only to
 * resolve color resources. getCropStyle and getPicAnimation ignore it.
 */
package com.zennolor.mobile.jrlm.pic;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.zennolor.mobile.jrlm.R;

public class PicStyle {


    public static PictureParameterStyle getPicStyle(Context context) {
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        // Turns off the status bar font color change and the numbered completed and check styles,
        // so the drawables set below decide how selection looks.
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 顶部标题相关

        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // The title bar uses the same color as the status bar, so the two read as one dark strip.
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        // The dot that marks a folder holding checked items.
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;

        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;


        // White title and right-side text keep contrast against the dark title bar.
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(context, R.color.picture_color_white);
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(context, R.color.picture_color_white);

        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;

        // The bottom bar and the preview bottom bar share the grey color resource.
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_grey);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // Each preview and complete pair sets an active and an inactive color:
        // picture_color_fa632d for the first and white for the second.
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_grey);

        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // The original-image toggle uses its own checkbox drawable, with white label text set on
        // the next line.
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = Color.parseColor("#ffffff");
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;

        // The navigation bar matches the status and title bars.
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        return mPictureParameterStyle;
    }

    public static PictureCropParameterStyle getCropStyle(Context context) {
        // The three bar colors are the same dark value as the main style, with white as the fourth
        // color, so the crop screen matches the selector.
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                Color.parseColor("#393a3e"),
                Color.parseColor("#393a3e"),
                Color.parseColor("#393a3e"),
                Color.parseColor("#ffffff"),
                false);
        return cropParameterStyle;
    }

    public static PictureWindowAnimationStyle getPicAnimation(Context context) {
        PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle();
        // A single enter and exit pair applies to every selector window: picture_anim_up_in on
        // open, picture_anim_down_out on close.
        mWindowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
        return mWindowAnimationStyle;
    }

}
