package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.AnswerDetailListItem;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * One page of answer comments.
 */
public class AnswerCommentList extends BaseEntity {
    private int pages;
    private int pageNum;
    private int total;
    private List<AnswerDetailListItem> list;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AnswerDetailListItem> getList() {
        return list;
    }

    public void setList(List<AnswerDetailListItem> list) {
        this.list = list;
    }
}
