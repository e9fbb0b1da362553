package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Ad from the AMS host. Stored as JSON by TodaysApplication.setAdInfo, so every field has a getter
 * and a setter.
 */
public class AD extends BaseEntity {
    private int id;//id 0 means no ad
    private int itemType;//11 text ad, 12 text and picture ad
    private String title;
    private String img;
    private String url;
    private String type;
    private String classify;
    private long end_time;//end of the ad in milliseconds
    private String localPath;//local copy of img, set on this device

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
