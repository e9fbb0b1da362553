package com.zennolor.mobile.jrlm.entity.select;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Option sent by the server, such as a report reason.
 */
public class ServerListItem extends BaseEntity {
    private int id;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
