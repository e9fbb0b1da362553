/*
 * Generic page wrapper reused for any item type, and subclasses such as ActComment add their own
 * counters. pages is the page total and pageNum the page this object holds. Together they let a
 * caller tell whether more pages follow.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * One page of a list: page count, current page and the items.
 */
public class MyList<T> extends BaseEntity {
    private int pages;
    private int pageNum;
    private List<T> list;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
