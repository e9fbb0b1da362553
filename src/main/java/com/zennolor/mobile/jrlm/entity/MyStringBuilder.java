package com.zennolor.mobile.jrlm.entity;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

/**
 * Serializable so that News can put its builder into a Parcel with writeSerializable and cast it
 * back to this type on read.
 */
public class MyStringBuilder extends SpannableStringBuilder implements Serializable {
    private static final long serialVersionUID = 1L;
    public MyStringBuilder(CharSequence text) {
        super(text);
    }


}
