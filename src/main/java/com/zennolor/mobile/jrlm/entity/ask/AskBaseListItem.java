/*
 * Carries one row of an answer list for a multi-type RecyclerView adapter. Through
 * MultiItemEntity, the adapter calls getItemType to pick a layout, and EMPTY, CONTENT and ERROR
 * are the values declared for that. Every other member is a plain getter/setter pair over the
 * answer's data, its author as a UserInfo and its parent question as a Question, with no logic or
 * checks between them.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.ArrayList;

public class AskBaseListItem extends BaseEntity implements MultiItemEntity {

    /**
     * These three are the only item-type values declared here. setItemType does not check its
     * argument against them, so any int is stored.
     */
    public static final int EMPTY = 0;
    public static final int CONTENT = 1;
    public static final int ERROR = 2;

    private String whole;
    private String answerTitle;
    private int answerId;
    private int answerState;
    /**
     * Holds the answer's body as AskAddPhoto entries. It stays null until setContentList is
     * called, so readers must handle null.
     */
    private ArrayList<AskAddPhoto> contentList;
    /**
     * The collection, comment and praise counts are kept as strings, not ints, so they must be
     * parsed before any arithmetic.
     */
    private String collectionNum;
    private String commentNum;
    private String praiseNum;
    /**
     * Two int flags that the class never sets itself, so they start at 0 like every unset int
     * field.
     */
    private int ifSelfCollection;
    private int ifSelfPraise;
    private int questionId;
    private long answerCreatedTime;
    private Question amsQuestionBean;

    private UserInfo userBean;

    /***************MultiItemEntity******************/
    private int itemType = 1;
    /***************MultiItemEntity******************/

    public String getWhole() {
        return whole;
    }

    public void setWhole(String whole) {
        this.whole = whole;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The field starts at 1, which equals CONTENT, so a row built without calling this is typed as
     * content. The argument is stored unchanged.
     */
    public void setItemType(int viewType) {
        this.itemType = viewType;
    }

    public UserInfo getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfo userBean) {
        this.userBean = userBean;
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

    /**
     * Returns the same list object the field holds, so a caller's edits to it change this item.
     */
    public ArrayList<AskAddPhoto> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<AskAddPhoto> contentList) {
        this.contentList = contentList;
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

    public Question getAmsQuestionBean() {
        return amsQuestionBean;
    }

    /**
     * Links the answer to its question object. It may be null until set, even when questionId has
     * a value, since nothing keeps the two in step.
     */
    public void setAmsQuestionBean(Question amsQuestionBean) {
        this.amsQuestionBean = amsQuestionBean;
    }
}
