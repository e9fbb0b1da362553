/*
 * Maps one page of a paged comment reply. currentPage and totalPage let a caller tell whether more
 * pages follow, totalCount is the overall number of comments, and list holds this page's Comment
 * objects.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * One page of article comments.
 */
public class ListComment extends BaseEntity {
    private int currentPage;
    private int totalPage;
    private int totalCount;
    /**
     * May be null if the parsed reply omits it.
     */
    private List<Comment> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }
}
