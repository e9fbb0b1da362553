/*
 * Extends Near so it can be a row in a multi-type BaseQuickAdapter list: getItemType returns
 * itemType, which is LOADING 0, EMPTY 1 or CONTENT 2, defaults to CONTENT, and can be changed with
 * setItemType.
 */
package com.zennolor.mobile.jrlm.entity.near;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import spa.lyh.cn.ft_location.location.model.Near;

public class NearNew extends Near implements MultiItemEntity {
    public static final int LOADING=0;
    public static final int EMPTY=1;
    public static final int CONTENT=2;
    private int itemType=CONTENT;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
