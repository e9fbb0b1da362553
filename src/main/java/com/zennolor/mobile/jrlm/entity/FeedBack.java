/*
 * Plain holder for one feedback record: an id, a description flag, a chosen type and free text,
 * with accessors and a toString.
 */
package com.zennolor.mobile.jrlm.entity;

public class FeedBack {
    private String id ;                       //反馈id
    /**
     * An int flag, 0 until set; nothing here ties it to whether otherOpinionDescription holds
     * text.
     */
    private int isDescription;                //是否填写了描述
    private String opinionType;               //选择的反馈类型
    private String otherOpinionDescription;   //问题描述

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsDescription() {
        return isDescription;
    }

    public void setIsDescription(int isDescription) {
        this.isDescription = isDescription;
    }

    public String getOpinionType() {
        return opinionType;
    }

    public void setOpinionType(String opinionType) {
        this.opinionType = opinionType;
    }

    public String getOtherOpinionDescription() {
        return otherOpinionDescription;
    }

    public void setOtherOpinionDescription(String otherOpinionDescription) {
        this.otherOpinionDescription = otherOpinionDescription;
    }

    @Override
    public String toString() {
        // Strings are quoted and isDescription is not; unset strings print inside quotes as null,
        // for example id='null', isDescription=0.
        return "FeedBack{" +
                "id='" + id + '\'' +
                ", isDescription=" + isDescription +
                ", opinionType='" + opinionType + '\'' +
                ", otherOpinionDescription='" + otherOpinionDescription + '\'' +
                '}';
    }
}
