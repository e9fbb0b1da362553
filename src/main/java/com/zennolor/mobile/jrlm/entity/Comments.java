/*
 * Pairs one parent Comment with a list of second-level Comment objects on top of BaseEntity, with
 * plain accessors only.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

public class Comments extends BaseEntity {
    private Comment parentBean;
    /**
     * Null until set; the spelling secound is shared with both accessors.
     */
    private List<Comment> secoundBeans;

    public Comment getParentBean() {
        return parentBean;
    }

    public void setParentBean(Comment parentBean) {
        this.parentBean = parentBean;
    }

    public List<Comment> getSecoundBeans() {
        return secoundBeans;
    }

    public void setSecoundBeans(List<Comment> secoundBeans) {
        this.secoundBeans = secoundBeans;
    }
}
