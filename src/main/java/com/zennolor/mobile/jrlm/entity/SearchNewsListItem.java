package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.util.MyStringBuilder;

/**
 * Search result row, built locally from a NewsListItem. itemType 0 is the no-result row, the others as in
 * NewsListItem.
 */
public class SearchNewsListItem extends NewsListItem {
    private MyStringBuilder builder;//title with the search word highlighted

    public MyStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(MyStringBuilder builder) {
        this.builder = builder;
    }
}
