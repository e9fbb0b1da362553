/*
 * Plain holder for one user's binding to an outside account: six fields with getters, setters and
 * a toString, and no validation.
 */
package com.zennolor.mobile.jrlm.entity;

public class BandThird {
    private String bindingId;       //绑定id
    private String nickName;        //昵称
    private String threeFaceUrl;    //头像
    /**
     * An int, so it reads 0 until set, while the String fields read null.
     */
    private int typeId;             //第三方类型
    private String userBindId;      //第三方id
    private String userId;          //用户id

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getThreeFaceUrl() {
        return threeFaceUrl;
    }

    public void setThreeFaceUrl(String threeFaceUrl) {
        this.threeFaceUrl = threeFaceUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getUserBindId() {
        return userBindId;
    }

    public void setUserBindId(String userBindId) {
        this.userBindId = userBindId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Strings are quoted and typeId is not; an unset string prints inside quotes as null, for
        // example nickName='null', while an unset typeId prints typeId=0.
        return "BandThird{" +
                "bindingId='" + bindingId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", threeFaceUrl='" + threeFaceUrl + '\'' +
                ", typeId=" + typeId +
                ", userBindId='" + userBindId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
