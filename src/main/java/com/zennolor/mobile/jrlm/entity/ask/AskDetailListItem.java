/*
 * Represents one row of an answer-detail list shown by a multi-type RecyclerView adapter, where
 * getItemType chooses among the EMPTY, TOP, CONTENT and FOOTER layouts. Next to the answer fields
 * and the author's UserInfo, each row carries a single text string, a single img string and two
 * position ints. Every member is a plain getter/setter pair.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class AskDetailListItem extends BaseEntity implements MultiItemEntity {

    /**
     * These values differ from AskBaseListItem's: here 1 means TOP and CONTENT is 2. A type taken
     * from one class therefore does not carry over to the other.
     */
    public static final int EMPTY = 0;
    public static final int TOP = 1;
    public static final int CONTENT = 2;
    public static final int FOOTER = 3;


    private int answerId;
    private int answerState;
    /**
     * Counts are kept as strings, so they must be parsed before any arithmetic.
     */
    private String collectionNum;
    private String commentNum;
    private String praiseNum;
    /**
     * Int flags with no constants declared for them. Unset, they read 0.
     */
    private int ifSelfCollection;
    private int ifSelfPraise;
    private int questionId;
    private long answerCreatedTime;

    /**
     * One text string and one img string per row. Either may be null when a row carries only the
     * other.
     */
    private String text;
    private String img;

    /**
     * Two indexes that callers set. Nothing here keeps them consistent with each other or with the
     * row's place in the adapter.
     */
    private int position;
    private int footerPosition;

    private UserInfo userBean;

    /***************MultiItemEntity******************/
    private int itemType = 2;
    /***************MultiItemEntity******************/

    public UserInfo getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfo userBean) {
        this.userBean = userBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The field defaults to 2, which is CONTENT, when this is never called. A new value changes
     * only the layout the adapter picks, not any data.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getAnswerState() {
        return answerState;
    }

    public void setAnswerState(int answerState) {
        this.answerState = answerState;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIfSelfCollection() {
        return ifSelfCollection;
    }

    public void setIfSelfCollection(int ifSelfCollection) {
        this.ifSelfCollection = ifSelfCollection;
    }

    public int getIfSelfPraise() {
        return ifSelfPraise;
    }

    public void setIfSelfPraise(int ifSelfPraise) {
        this.ifSelfPraise = ifSelfPraise;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public long getAnswerCreatedTime() {
        return answerCreatedTime;
    }

    public void setAnswerCreatedTime(long answerCreatedTime) {
        this.answerCreatedTime = answerCreatedTime;
    }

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFooterPosition() {
        return footerPosition;
    }

    public void setFooterPosition(int footerPosition) {
        this.footerPosition = footerPosition;
    }
}
