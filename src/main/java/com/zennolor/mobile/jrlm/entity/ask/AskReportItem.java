/*
 * Groups three lists of ServerListItem, comRep, ansRep and queRep, in a plain bean with one
 * getter/setter pair per list and no logic.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;

import java.util.List;

/**
 * @Description: 问题，回答，评论举报理由实体
 */

public class AskReportItem extends BaseEntity {
    /**
     * Each list is stored and returned by reference and stays null until its setter is called.
     */
    private List<ServerListItem> comRep;
    private List<ServerListItem> ansRep;
    private List<ServerListItem> queRep;

    public List<ServerListItem> getComRep() {
        return comRep;
    }

    public void setComRep(List<ServerListItem> comRep) {
        this.comRep = comRep;
    }

    public List<ServerListItem> getAnsRep() {
        return ansRep;
    }

    public void setAnsRep(List<ServerListItem> ansRep) {
        this.ansRep = ansRep;
    }

    public List<ServerListItem> getQueRep() {
        return queRep;
    }

    public void setQueRep(List<ServerListItem> queRep) {
        this.queRep = queRep;
    }
}
