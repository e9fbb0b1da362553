/*
 * Holds a channel's name, image, top-item limits and subcolumn flag as a plain BaseEntity bean
 * with no Parcel support. SpecialInfo has the same channel fields, but here channelId is a String
 * rather than a long and there is no index path. Values therefore cannot move between the two
 * types without converting the id.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class Travel extends BaseEntity {

    private int allowTopNumber;
    /**
     * Kept as text, so a long id from SpecialInfo needs String.valueOf before it fits here.
     */
    private String channelId;
    private String channelName;
    private boolean containSubcolumn;
    private int openTopLevel;
    private String channelImage;

    public int getAllowTopNumber() {
        return allowTopNumber;
    }

    public void setAllowTopNumber(int allowTopNumber) {
        this.allowTopNumber = allowTopNumber;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }



}
