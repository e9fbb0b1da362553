/*
 * One activity row shared by several multi-type lists. actTitle and actStatus fill the row, and
 * getItemType lets the adapter choose between a real row and the placeholder types that the
 * adapter itself defines.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Activity row of the user's sign-up and collection lists.
 */
public class ActItem extends BaseEntity implements MultiItemEntity {
    private int actId;
    private String actTitle;
    private int actStatus;//0, 1 or 2
    private String whole;
    private int itemType;//0 row, the empty and error rows as each adapter registers them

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

    public int getActStatus() {
        return actStatus;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public String getWhole() {
        return whole;
    }

    public void setWhole(String whole) {
        this.whole = whole;
    }

    /**
     * Returns 0 for a parsed activity unless setItemType has assigned another value.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
