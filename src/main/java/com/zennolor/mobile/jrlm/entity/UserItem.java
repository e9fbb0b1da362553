/*
 * One row of the message list. getItemType returns itemType so a multi-type adapter picks the
 * message, empty or error layout.
 */
package com.zennolor.mobile.jrlm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Message row.
 */
public class UserItem extends BaseEntity implements MultiItemEntity {
    private String content;
    private int itemType;//4 message, 5 empty, 6 error

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
