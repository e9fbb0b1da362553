/*
 * Carries one entry of an answer's comment list: server fields, the commenter's UserInfo and a
 * locally built MyStringBuilder for display. Because itemType is settable, the same class also
 * makes the error and empty placeholder rows that a multi-type adapter shows in that list.
 */
package com.zennolor.mobile.jrlm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;
import com.zennolor.mobile.jrlm.util.MyStringBuilder;

/**
 * Comment on an answer.
 */
public class AnswerDetailListItem extends BaseEntity implements MultiItemEntity {
    private int id;//comment id
    private int answerId;
    private int questionId;
    private String answerTitle;
    private String content;
    private int commentType;//2 is a reply to replyUser
    private String replyUser;
    private long commentCreatedTime;
    private UserInfo userBean;
    private String whole;
    /**
     * Not part of the server data, so it stays null on a freshly parsed item until a caller builds
     * and sets it.
     */
    private MyStringBuilder builder;//reply text with the name coloured, built locally
    private int itemType;//0 row, 1 error, 2 empty

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public long getCommentCreatedTime() {
        return commentCreatedTime;
    }

    public void setCommentCreatedTime(long commentCreatedTime) {
        this.commentCreatedTime = commentCreatedTime;
    }

    public UserInfo getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfo userBean) {
        this.userBean = userBean;
    }

    public String getWhole() {
        return whole;
    }

    public void setWhole(String whole) {
        this.whole = whole;
    }

    /**
     * Returns the instance that was set, so changes made through it show in this row.
     */
    public MyStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(MyStringBuilder builder) {
        this.builder = builder;
    }

    /**
     * The multi-type adapter reads this to choose the layout. A placeholder row needs only
     * itemType set, and its other fields can stay at their defaults.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
