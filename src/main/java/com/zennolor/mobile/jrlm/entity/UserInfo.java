/*
 * Holds a user's profile and derives four role flags from the numeric userLevel. setUserLevel is
 * the only place the flags are computed; the seven-argument constructor routes through it, while
 * the no-argument constructor leaves every flag false until a level is set. The individual flag
 * setters change one flag without touching userLevel, and a later setUserLevel call overwrites
 * them.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class UserInfo extends BaseEntity {
    private int userId;//用户id
    private String userName;//用户名
    private String describe = "";//简介
    private boolean isCMSVip;//是否是cms vip
    private boolean isASKVip;//是否是ASK vip
    private boolean isACTVip;//是否是ACT vip
    private boolean isNormal;//是否是普通用户，无上面的vip身份
    private int userLevel;//用户等级
    private String userPhone = "";//注册手机号
    private String areaCode;//区号
    private String userEmail;//注册邮箱
    private String userImge;//用户头像
    private boolean hasPassword;//是否有密码
    private int fansNo;//粉丝数
    private int followNo;//关注数

    public UserInfo() {
    }

    public UserInfo(int userId, String userEmail, String userPhone, String userImge, String userName, int userLevel, boolean hasPassword) {
        this.userId = userId;
        this.userEmail = userEmail;
        this.userImge = userImge;
        this.userName = userName;
        this.userPhone = userPhone;
        this.hasPassword = hasPassword;
        // Goes through the setter rather than assigning the field so the four flags are derived as
        // well.
        setUserLevel(userLevel);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isCMSVip() {
        return isCMSVip;
    }

    public void setCMSVip(boolean CMSVip) {
        isCMSVip = CMSVip;
    }

    public boolean isASKVip() {
        return isASKVip;
    }

    public void setASKVip(boolean ASKVip) {
        isASKVip = ASKVip;
    }

    public boolean isACTVip() {
        return isACTVip;
    }

    public void setACTVip(boolean ACTVip) {
        isACTVip = ACTVip;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public int getUserLevel() {
        return userLevel;
    }

    /**
     * Reads userLevel as decimal digits: any 0 or 1 makes the user normal and clears all vip
     * flags; otherwise each of the digits 2, 3 and 4 switches on its own flag. For example, 234
     * sets ASK, CMS and ACT; 24 sets ASK and ACT; 120 is normal because it contains 1, even though
     * it also contains 2.
     */
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
        String str = String.valueOf(userLevel);
        if (str.contains("0") || str.contains("1")) {//普通用户
            isNormal = true;
            isCMSVip = false;//是否是cms vip
            isASKVip = false;//是否是ASK vip
            isACTVip = false;//是否是ACT vip
        } else {
            // For a level such as 5, no checked digit appears, so isNormal and all three vip flags
            // end up false.
            isNormal = false;
            isASKVip = str.contains("2");//是否是ASK vip
            isCMSVip = str.contains("3");//是否是cms vip
            isACTVip = str.contains("4");//是否是ACT vip
        }
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserImge() {
        return userImge;
    }

    public void setUserImge(String userImge) {
        this.userImge = userImge;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
