package com.zennolor.mobile.jrlm.entity;

/**
 * Option of a vote; tag is its text.
 */
public class VoteTag {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
