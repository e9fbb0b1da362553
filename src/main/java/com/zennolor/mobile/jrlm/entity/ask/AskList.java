package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * One page of questions.
 */
public class AskList extends BaseEntity {
    private int pages;
    private int pageNum;
    private List<AskListItem> list;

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

    public List<AskListItem> getList() {
        return list;
    }

    public void setList(List<AskListItem> list) {
        this.list = list;
    }
}
