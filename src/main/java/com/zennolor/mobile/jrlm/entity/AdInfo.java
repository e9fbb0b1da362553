/*
 * Holds one list ad and carries it across Parcel boundaries. writeToParcel and the Parcel
 * constructor handle the six fields in the same order, three ints and then three strings. CREATOR
 * builds instances through that constructor.
 */
package com.zennolor.mobile.jrlm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad of the new-generation lists. Parcelable because News writes it with writeParcelable and
 * reads it with AdInfo's class loader.
 */
public class AdInfo implements Parcelable {
    private int id;
    private int type;//1 text ad, any other value a picture ad
    private int itemType;
    private String url;
    private String img;
    private String localPath;//local copy of img, set on this device

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Parcelable requires this static field; readParcelable looks it up to rebuild an AdInfo.
     */
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };

    /**
     * Zero because only ints and strings are written, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match AdInfo(Parcel) exactly. A field added in one place but not the
     * other shifts every value read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(itemType);
        dest.writeString(url);
        dest.writeString(img);
        dest.writeString(localPath);
    }

    public AdInfo() {
    }

    /**
     * Reads in write order. A null string written by writeString comes back as null.
     */
    protected AdInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        itemType = in.readInt();
        url = in.readString();
        img = in.readString();
        localPath = in.readString();
    }
}
