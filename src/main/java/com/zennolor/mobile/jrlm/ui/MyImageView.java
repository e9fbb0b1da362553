/*
 * Top-cropping image view that takes part in skin switching. Two skin helpers read the image and
 * background resources from the XML attributes at construction and are told of later resource
 * changes. When applySkin is called, both helpers reload their resources.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatImageHelper;
import skin.support.widget.SkinCompatSupportable;

import spa.lyh.cn.lib_utils.view.TopCropImageView;

/**
 * 描述:自定义ImageView
 */
public class MyImageView extends TopCropImageView implements SkinCompatSupportable
{

    private SkinCompatImageHelper mImageHelper;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public MyImageView(Context context)
    {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mImageHelper = new SkinCompatImageHelper(this);
        mImageHelper.loadFromAttributes(attrs, defStyle);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    public void setBackgroundResource(int resId)
    {
        super.setBackgroundResource(resId);
        // The helpers are null until the constructor creates them, so resource calls made before
        // that point skip the helper and only take effect through super.
        if (mBackgroundTintHelper != null)
        {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId)
    {
        if (mImageHelper != null)
        {
            // Unlike setBackgroundResource, this passes the id only to the helper, so the image
            // shown depends on the helper applying it.
            mImageHelper.setImageResource(resId);
        }
    }


    @Override
    public void applySkin()
    {
        if (mBackgroundTintHelper != null)
        {
            mBackgroundTintHelper.applySkin();
        }
        if (mImageHelper != null) {
            mImageHelper.applySkin();
        }
    }
}
