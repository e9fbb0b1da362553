/*
 * Wraps one search hit for a multi-item list: a NewsListItem, a SpannableStringBuilder holding its
 * display text, and a row type. No default type constant exists here, so itemType is 0 until
 * setItemType runs.
 */
package com.zennolor.mobile.jrlm.entity;

import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class SearchResult extends BaseEntity implements MultiItemEntity {
    private int itemType;
    /**
     * Kept as a SpannableStringBuilder so any spans set on it travel with the text to the view.
     */
    private SpannableStringBuilder builder;
    private NewsListItem newsListItem;

    @Override
    public int getItemType() {
        return itemType;
    }

    public SpannableStringBuilder getBuilder() {
        return builder;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }

    public NewsListItem getNewsListItem() {
        return newsListItem;
    }

    public void setNewsListItem(NewsListItem newsListItem) {
        this.newsListItem = newsListItem;
    }
}
