/*
 * Describes one place-type button on the nearby page: its label, its icon resource, the type it
 * searches for and whether it is selected.
 */
package com.zennolor.mobile.jrlm.entity.near;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Place type button of the nearby page.
 */
public class NearBtnItem extends BaseEntity {
    private String name;
    private int resId;//icon drawable
    private int typeId;//place type sent to the search
    /**
     * Each item holds its own flag, and nothing here clears the other buttons, so keeping only one
     * selected is left to the caller.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
