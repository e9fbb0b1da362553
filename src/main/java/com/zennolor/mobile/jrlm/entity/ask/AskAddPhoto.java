package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * One part of an answer body: a text and a picture url.
 */
public class AskAddPhoto extends BaseEntity {
    private String text;
    private String img;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
