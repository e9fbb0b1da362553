/*
 * Models one row of the question list. Ordinary question rows, rows wrapping an AD, rows wrapping
 * InterestedVips and empty or error placeholders are told apart only by the item type a multi-type
 * adapter reads. The AD constructor takes its type from the ad itself, while other rows use the
 * default of 2 or setItemType. The rest are plain getter/setter pairs.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class AskListItem extends BaseEntity implements MultiItemEntity {
    private String whole;
    /**
     * Values repeat across these groups: DEFAULT and WAIT are both 0, and TEXT and TEXT_ONE_PIC
     * below reuse 1 and 2, the same as PASS and REJECT. An int alone therefore does not tell which
     * constant was meant.
     */
    public static final int DEFAULT = 0;
    public static final int WAIT = 0;
    public static final int PASS = 1;
    public static final int REJECT = 2;
    public static final int VIPS = 3;
    public static final int VIPS_CONTENT = 4;
    public static final int VIPS_FOOTER = 13;
    public static final int EMPTY = 5;
    public static final int ERROR = 6;

    /**
     * The values 11 to 13 sit apart from 0 to 6, so they never clash with the constants above.
     */
    public static final int TEXT = 1;
    public static final int TEXT_ONE_PIC = 2;
    public static final int AD_TEXT = 11;
    public static final int AD_TEXT_PIC = 12;

    private AD ad;

    /**
     * Interested Vip部分
     */
    private InterestedVips vip;
    private UserInfo userBean;

    private String questionTitle;
    private int questionId;
    /**
     * agree and answerNum are strings, so they must be parsed before any counting.
     */
    private String agree;
    private String answerNum;
    private long questionCreatedTime;
    private String showImgUrl;
    /**
     * The state is a bare int. Nothing here ties it to WAIT, PASS or REJECT.
     */
    private int questionState;

    /***************MultiItemEntity******************/
    private int itemType = 2;

    /***************MultiItemEntity******************/


    public AskListItem() {

    }

    /**
     * Copies ad.getItemType() so the row is laid out as the ad says. A null ad throws a
     * NullPointerException here.
     */
    public AskListItem(AD ad) {
        this.ad = ad;
        this.itemType = ad.getItemType();
    }

    public String getWhole() {
        return whole;
    }

    public void setWhole(String whole) {
        this.whole = whole;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The field defaults to 2 (TEXT_ONE_PIC) for rows made with the no-argument constructor. The
     * value is not checked against the constants.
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

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public long getQuestionCreatedTime() {
        return questionCreatedTime;
    }

    public void setQuestionCreatedTime(long questionCreatedTime) {
        this.questionCreatedTime = questionCreatedTime;
    }

    public String getShowImgUrl() {
        return showImgUrl;
    }

    public void setShowImgUrl(String showImgUrl) {
        this.showImgUrl = showImgUrl;
    }

    public InterestedVips getVip() {
        return vip;
    }

    public void setVip(InterestedVips vip) {
        this.vip = vip;
    }

    public int getQuestionState() {
        return questionState;
    }

    public void setQuestionState(int questionState) {
        this.questionState = questionState;
    }

    public AD getAd() {
        return ad;
    }

    /**
     * Only replaces the ad. itemType keeps its old value, so call setItemType too if the layout
     * must follow the new ad.
     */
    public void setAd(AD ad) {
        this.ad = ad;
    }
}
