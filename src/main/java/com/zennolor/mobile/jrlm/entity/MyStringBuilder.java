package com.zennolor.mobile.jrlm.entity;

import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable so that News can put its builder into a Parcel with writeSerializable and cast it
 * back to this type on read. SpannableStringBuilder itself is not Serializable, so the text and
 * its parcelable spans are written through TextUtils.
 */
public class MyStringBuilder extends SpannableStringBuilder implements Serializable {
    private static final long serialVersionUID = 1L;
    public MyStringBuilder(CharSequence text) {
        super(text);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Parcel parcel = Parcel.obtain();
        TextUtils.writeToParcel(this, parcel, 0);
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] data = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        append(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
