package com.zennolor.mobile.jrlm.mob.model;

/**
 * Error reply of the SMS service; status is its error code.
 */
public class Mob {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
