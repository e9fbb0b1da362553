/*
 * Circular image view that follows skin changes. Its two helpers read the image and background
 * resource ids from the layout attributes. The resource setters pass new ids on to the helpers,
 * and applySkin() has both helpers reload their resources for the current skin.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatImageHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * 描述:随皮肤切换的圆形头像
 */
public class SkinCompatCircleImageView extends CircleImageView implements SkinCompatSupportable {

    private SkinCompatImageHelper mImageHelper;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinCompatCircleImageView(Context context) {
        this(context, null);
    }

    public SkinCompatCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The helpers exist only once super() has returned. Any setter call made while the superclass
     * constructor runs finds them null, which the null checks below allow for.
     */
    public SkinCompatCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageHelper = new SkinCompatImageHelper(this);
        mImageHelper.loadFromAttributes(attrs, defStyle);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Sets the background first, then records the id so applySkin() can reapply it.
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The helper sets the image (0 clears it) and keeps the id, so applySkin() can reload it.
        if (mImageHelper != null) {
            mImageHelper.setImageResource(resId);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
        if (mImageHelper != null) {
            mImageHelper.applySkin();
        }
    }
}
