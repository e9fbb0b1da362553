/*
 * Stores two int counts for an activity through plain getters and setters; both start at 0, so an
 * unfilled instance reads as zero collections and zero comments.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * 活动的评论总数和收藏总数信息
 */
public class ActStatistics extends BaseEntity {
    private int actCollectionCount;
    private int actCommentCount;

    public int getActCollectionCount() {
        return actCollectionCount;
    }

    public void setActCollectionCount(int actCollectionCount) {
        this.actCollectionCount = actCollectionCount;
    }

    public int getActCommentCount() {
        return actCommentCount;
    }

    public void setActCommentCount(int actCommentCount) {
        this.actCommentCount = actCommentCount;
    }
}
