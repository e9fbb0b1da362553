/*
 * Describes one row of a fans or follows list: a UserInfo, whether the logged-in user follows that
 * person, and a row type that a multi-item adapter reads through getItemType.
 */
package com.zennolor.mobile.jrlm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class FansFollow extends BaseEntity implements MultiItemEntity {
    public final static int CONTENT = 6;
    public final static int EMPTY = 8;
    public final static int ERROR = 9;
    /**
     * Starts as CONTENT, so only rows built as placeholders need setItemType with EMPTY or ERROR.
     */
    private int itemType = CONTENT;
    private boolean isFollow;//标识是否是当前登录用户关注的人 false=未关注 true=已关注
    private UserInfo user;

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
