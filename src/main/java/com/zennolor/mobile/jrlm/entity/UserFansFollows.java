/*
 * Carries two counts for a user, fans and follows, through plain getters and setters; both are 0
 * until set.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class UserFansFollows extends BaseEntity {
    private int fansNum;
    private int folNum;

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFolNum() {
        return folNum;
    }

    public void setFolNum(int folNum) {
        this.folNum = folNum;
    }
}
