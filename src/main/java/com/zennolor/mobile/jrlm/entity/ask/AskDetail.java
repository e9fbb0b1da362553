/*
 * Holds one question's detail as a plain bean: its id, state, title, creation time, author as a
 * UserInfo, body as AskAddPhoto entries and attached Label entries. Each member is a getter/setter
 * pair with no checks or logic.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

public class AskDetail extends BaseEntity {
    /**
     * Both lists are stored and returned by reference, so editing a returned list changes this
     * object. Either list stays null until its setter runs.
     */
    private List<AskAddPhoto> contentList;
    private List<Label> labelBean;
    private long questionCreatedTime;
    private int questionId;
    /**
     * The state is a bare int. No constants for it are declared here.
     */
    private int questionState;
    private String questionTitle;
    private UserInfo userBean;

    public List<AskAddPhoto> getContentList() {
        return contentList;
    }

    public void setContentList(List<AskAddPhoto> contentList) {
        this.contentList = contentList;
    }

    public List<Label> getLabelBean() {
        return labelBean;
    }

    public void setLabelBean(List<Label> labelBean) {
        this.labelBean = labelBean;
    }

    public long getQuestionCreatedTime() {
        return questionCreatedTime;
    }

    public void setQuestionCreatedTime(long questionCreatedTime) {
        this.questionCreatedTime = questionCreatedTime;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionState() {
        return questionState;
    }

    public void setQuestionState(int questionState) {
        this.questionState = questionState;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public UserInfo getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfo userBean) {
        this.userBean = userBean;
    }
}
