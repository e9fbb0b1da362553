/*
 * A SpannableStringBuilder that is also marked Serializable, built from the given text.
 */
package com.zennolor.mobile.jrlm.util;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

public class MyStringBuilder extends SpannableStringBuilder implements Serializable {

    public MyStringBuilder(CharSequence text) {
        super(text);
    }

}
