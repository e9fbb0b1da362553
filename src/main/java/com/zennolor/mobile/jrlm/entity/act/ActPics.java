package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Activity picture.
 */
public class ActPics extends BaseEntity {
    private String imgUrl;//one url, or several joined by commas in the server reply

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
