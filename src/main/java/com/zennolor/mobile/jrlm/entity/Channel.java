/*
 * Pairs a numeric channel id with a name that defaults to an empty string rather than null.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class Channel extends BaseEntity {
    public int channelId;
    public String channelName = "";
}
