/*
 * Holds one vote entry as a plain bean: a float percentage, an int real count, its VoteTag and a
 * voted flag. VoteEntity groups these in its voteTagDTOs list. Nothing here computes anything, so
 * percentage and tagRealCount are stored as supplied and are not checked against each other.
 */
package com.zennolor.mobile.jrlm.entity;

/**
 * 类描述 ： 投票进度
 */

public class VoteProgress {

    private float percentage;

    private int tagRealCount;

    private VoteTag voteTag;

    /**
     * 是否参与投票
     */
    private boolean voted;

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getTagRealCount() {
        return tagRealCount;
    }

    public void setTagRealCount(int tagRealCount) {
        this.tagRealCount = tagRealCount;
    }

    public VoteTag getVoteTag() {
        return voteTag;
    }

    public void setVoteTag(VoteTag voteTag) {
        this.voteTag = voteTag;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

}
