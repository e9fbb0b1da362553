/*
 * One page of newspaper issues: the page number and the NewspaperListBean entries. Unlike the
 * other page classes, it extends BaseEntity directly instead of MyList.
 */
package com.zennolor.mobile.jrlm.entity.paper;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;
import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;

import java.util.List;

/**
 * One page of newspaper issues.
 */
public class PaperList extends BaseEntity {
    private int pageNum;
    /**
     * Stays null until setList is called.
     */
    private List<NewspaperListBean> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<NewspaperListBean> getList() {
        return list;
    }

    public void setList(List<NewspaperListBean> list) {
        this.list = list;
    }
}
