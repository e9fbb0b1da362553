package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * One page of activities.
 */
public class ActList extends BaseEntity {
    private int pages;
    private int pageNum;
    private List<ActListItem> list;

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

    public List<ActListItem> getList() {
        return list;
    }

    public void setList(List<ActListItem> list) {
        this.list = list;
    }
}
