package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Topic held by RecommendTopics. Nothing reads a member of it.
 */
public class SpecialList extends BaseEntity {
}
