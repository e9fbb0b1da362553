/*
 * Holds one activity's details for display: id, title, image, address, cost, member limit, contact
 * data, texts and coordinate, plus an attend-type code and a nested AppActTime with its schedule.
 * Every accessor is a plain getter or setter with no validation, so values come back exactly as
 * stored, and the strings and the AppActTime stay null until set.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class ActBean extends BaseEntity {
    private int actId;//活动id
    private String actTitle;//活动题目
    private String actImg;//活动图片
    private String actAddress;//活动地址
    /**
     * Cost and member limit are held as strings, so callers format or parse them; nothing here
     * checks that they are numeric.
     */
    private String newCost;//节目费用
    private String appMemberLimit;//报名人数限制
    private String actPhone;//活动联系电话
    private String actEmail;//活动联系邮箱
    private String actUrl;//活动相关链接
    private String actDes;//活动介绍
    private String actDisclaimer;//活动免责声明
    /**
     * Stored as one string; how it encodes the coordinate is left to whoever fills and reads it.
     */
    private String actCoordinate;//活动地理坐标

    /**
     * Not range-checked; setActAttendType accepts any int, so values outside 0 to 2 pass through
     * unchanged.
     */
    private int actAttendType;//活动参与方式(0,1,2) 0：预约参加；1：直接参加；2：报名参加

    /**
     * Null until set, so callers reading the schedule through getAppActTime must check before
     * dereferencing.
     */
    private com.zennolor.mobile.jrlm.entity.act.AppActTime appActTime;//活动时间

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActImg() {
        return actImg;
    }

    public void setActImg(String actImg) {
        this.actImg = actImg;
    }

    public String getActAddress() {
        return actAddress;
    }

    public void setActAddress(String actAddress) {
        this.actAddress = actAddress;
    }

    public String getNewCost() {
        return newCost;
    }

    public void setNewCost(String newCost) {
        this.newCost = newCost;
    }

    public String getAppMemberLimit() {
        return appMemberLimit;
    }

    public void setAppMemberLimit(String appMemberLimit) {
        this.appMemberLimit = appMemberLimit;
    }

    public String getActPhone() {
        return actPhone;
    }

    public void setActPhone(String actPhone) {
        this.actPhone = actPhone;
    }

    public String getActEmail() {
        return actEmail;
    }

    public void setActEmail(String actEmail) {
        this.actEmail = actEmail;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public String getActDes() {
        return actDes;
    }

    public void setActDes(String actDes) {
        this.actDes = actDes;
    }

    public String getActDisclaimer() {
        return actDisclaimer;
    }

    public void setActDisclaimer(String actDisclaimer) {
        this.actDisclaimer = actDisclaimer;
    }

    public com.zennolor.mobile.jrlm.entity.act.AppActTime getAppActTime() {
        return appActTime;
    }

    public void setAppActTime(com.zennolor.mobile.jrlm.entity.act.AppActTime appActTime) {
        this.appActTime = appActTime;
    }

    public String getActCoordinate() {
        return actCoordinate;
    }

    public void setActCoordinate(String actCoordinate) {
        this.actCoordinate = actCoordinate;
    }

    public int getActAttendType() {
        return actAttendType;
    }

    public void setActAttendType(int actAttendType) {
        this.actAttendType = actAttendType;
    }
}
