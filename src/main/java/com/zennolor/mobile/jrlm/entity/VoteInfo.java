package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Vote held by VoteEntity. Nothing reads a member of it.
 */
public class VoteInfo extends BaseEntity {
}
