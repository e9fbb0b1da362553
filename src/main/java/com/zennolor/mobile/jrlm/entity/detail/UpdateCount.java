/*
 * Carries an article's like and collect state as int flags, together with its like and comment
 * counts.
 */
package com.zennolor.mobile.jrlm.entity.detail;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Like, comment and collect state of an article.
 */
public class UpdateCount extends BaseEntity {
    /**
     * Both flags are ints rather than booleans, so callers compare them against 1; any field
     * missing from the reply stays 0.
     */
    private int isLike;//1 liked
    /**
     * Counts and flags are set separately: changing isLike here does not change likeCount.
     */
    private int likeCount;
    private int commentCount;
    private int isCollect;//1 collected

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
