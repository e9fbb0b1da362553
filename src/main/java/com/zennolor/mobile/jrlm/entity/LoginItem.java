/*
 * Maps a sign-in reply: the signed-in user's UserInfo and a flag that tells whether that account
 * already has a password set.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Sign-in reply.
 */
public class LoginItem extends BaseEntity {
    private UserInfo user;
    private boolean password;//whether the account has a password

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }
}
