/*
 * Identifies the question that an answer belongs to by its id and title; a plain holder filled
 * through its setters.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Question an answer belongs to.
 */
public class Question extends BaseEntity {
    /**
     * As an int, an id missing from the reply reads as 0.
     */
    private int questionId;
    private String questionTitle;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }
}
