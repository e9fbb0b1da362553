/*
 * Pairs one ActBean with a list of ActListItem entries through plain accessors.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * 活动信息封装 包含活动实体类和相关活动信息
 */
public class ActDetail extends BaseEntity {

    /**
     * Initialised so getActBean returns an object even when none was set; setActBean(null) removes
     * that guarantee, and relation stays null until set.
     */
    private ActBean actBean = new ActBean();//活动实体类

    private List<ActListItem> relation;//相关活动信息

    public ActBean getActBean() {
        return actBean;
    }

    public void setActBean(ActBean actBean) {
        this.actBean = actBean;
    }

    public List<ActListItem> getRelation() {
        return relation;
    }

    public void setRelation(List<ActListItem> relation) {
        this.relation = relation;
    }
}
