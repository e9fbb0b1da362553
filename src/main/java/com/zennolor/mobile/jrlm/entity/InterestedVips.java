/*
 * Describes one recommended-user row for a multi-item list: the user, their answer and follow
 * counts, a 0/1 follow state, and two UI flags, one for clickability and one for whether a request
 * for this row is in flight. getItemType returns whatever setItemType stored, CONTENT unless
 * changed.
 */
package com.zennolor.mobile.jrlm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class InterestedVips extends BaseEntity implements MultiItemEntity {
    /**
     * Row type ids; the adapter compares getItemType against these, so each must stay distinct.
     */
    public final static int CONTENT = 6;
    public final static int EMPTY = 8;
    public final static int ERROR = 9;
    private int itemType = CONTENT;
    private boolean clickAble = true;//是否可以点击跳转

    public boolean isClickAble() {
        return clickAble;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    private UserInfo userBean;
    private int answerNum;
    private int followNum;
    private int ifFollow;//标识是否是当前登录用户关注的人 0=未关注 1=已关注
    /**
     * Starts false and nothing in this class changes it, so whoever sets it true through
     * setRequest must set it back when the request finishes.
     */
    private boolean isRequest = false;//是否正在请求

    public UserInfo getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfo userBean) {
        this.userBean = userBean;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean request) {
        isRequest = request;
    }
}
