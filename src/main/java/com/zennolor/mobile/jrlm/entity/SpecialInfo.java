/*
 * Describes a topic channel (id, name, image, index path and top-item limits) that rides inside a
 * News entry through Parcels. writeToParcel, readFromParcel and the Parcel constructor share one
 * field order, which differs from the declaration order: channelImage goes before
 * channelIndexPath. News writes it with writeParcelable and reads it with this class's loader, so
 * it must stay a Parcelable with this CREATOR.
 */
package com.zennolor.mobile.jrlm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialInfo implements Parcelable {
    private int allowTopNumber;
    private long channelId;
    private String channelIndexPath;
    private String channelImage;
    private String channelName;
    private boolean containSubcolumn;
    private int openTopLevel;

    public int getAllowTopNumber() {
        return allowTopNumber;
    }

    public void setAllowTopNumber(int allowTopNumber) {
        this.allowTopNumber = allowTopNumber;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public String getChannelIndexPath() {
        return channelIndexPath;
    }

    public void setChannelIndexPath(String channelIndexPath) {
        this.channelIndexPath = channelIndexPath;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isContainSubcolumn() {
        return containSubcolumn;
    }

    public void setContainSubcolumn(boolean containSubcolumn) {
        this.containSubcolumn = containSubcolumn;
    }

    public int getOpenTopLevel() {
        return openTopLevel;
    }

    public void setOpenTopLevel(int openTopLevel) {
        this.openTopLevel = openTopLevel;
    }

    /**
     * Found by Parcel.readParcelable when a News is unparceled; newArray serves typed-array reads.
     */
    public static final Creator<SpecialInfo> CREATOR = new Creator<SpecialInfo>() {
        @Override
        public SpecialInfo createFromParcel(Parcel in) {
            return new SpecialInfo(in);
        }

        @Override
        public SpecialInfo[] newArray(int size) {
            return new SpecialInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order of writes is the format. Change it only together with readFromParcel and the
     * Parcel constructor, or the two channel strings land in each other's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowTopNumber);
        dest.writeLong(channelId);
        dest.writeString(channelImage);
        dest.writeString(channelIndexPath);
        dest.writeString(channelName);
        // The boolean is stored as a byte, 1 or 0; readers take any non-zero byte as true.
        dest.writeByte((byte) (containSubcolumn ? 1 : 0));
        dest.writeInt(openTopLevel);
    }

    /**
     * Overwrites every field of an existing instance, in the same order as the Parcel constructor
     * below.
     */
    public void readFromParcel(Parcel in) {
        allowTopNumber = in.readInt();
        channelId = in.readLong();
        channelImage = in.readString();
        channelIndexPath = in.readString();
        channelName = in.readString();
        containSubcolumn = in.readByte() != 0;
        openTopLevel = in.readInt();
    }

    public SpecialInfo() {

    }

    protected SpecialInfo(Parcel in) {
        allowTopNumber = in.readInt();
        channelId = in.readLong();
        channelImage = in.readString();
        channelIndexPath = in.readString();
        channelName = in.readString();
        containSubcolumn = in.readByte() != 0;
        openTopLevel = in.readInt();
    }
}
