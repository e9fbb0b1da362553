/*
 * Pairs one SpecialList with a further list of SpecialList entries as a BaseEntity bean; both stay
 * null until their setters run.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

public class RecommendTopics extends BaseEntity {

    private SpecialList specialList;

    /**
     * The getter returns this same list reference, not a copy.
     */
    private List<SpecialList> recommendTopicList;

    public SpecialList getSpecialList() {
        return specialList;
    }

    public void setSpecialList(SpecialList specialList) {
        this.specialList = specialList;
    }

    public List<SpecialList> getRecommendTopicList() {
        return recommendTopicList;
    }

    public void setRecommendTopicList(List<SpecialList> recommendTopicList) {
        this.recommendTopicList = recommendTopicList;
    }
}
