/*
 * Generic server reply: status code, message and a typed payload.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class JsonFromServer<T> extends BaseEntity {
    public int code;
    public String msg;
    public T data;
}
