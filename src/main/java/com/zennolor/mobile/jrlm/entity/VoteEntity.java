/*
 * Bundles a vote's state as a BaseEntity bean: its VoteInfo, a long real count, a list of
 * VoteProgress entries and a voted flag. Fields start at Java defaults, so voteTagDTOs is null and
 * voteRealCount is 0 until their setters run.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

public class VoteEntity extends BaseEntity {

    private VoteInfo voteInfo;

    private long voteRealCount;

    private List<VoteProgress> voteTagDTOs;

    private String appIds;

    private boolean voted;


    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

    public long getVoteRealCount() {
        return voteRealCount;
    }

    public void setVoteRealCount(long voteRealCount) {
        this.voteRealCount = voteRealCount;
    }

    public List<VoteProgress> getVoteTagDTOs() {
        return voteTagDTOs;
    }

    public void setVoteTagDTOs(List<VoteProgress> voteTagDTOs) {
        this.voteTagDTOs = voteTagDTOs;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }



}
