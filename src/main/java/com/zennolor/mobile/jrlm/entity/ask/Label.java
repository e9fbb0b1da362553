/*
 * Question label with an id, a display name and a local activate flag, filled through its setters.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Question label.
 */
public class Label extends BaseEntity {
    /**
     * As an int, an id that the reply does not set stays 0.
     */
    private int labelId;
    private String labelName;
    private boolean activate;//chosen on this device

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public boolean isActivate() {
        return activate;
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }
}
