/*
 * Holds one row of the activity list: either an activity with its id, title, picture, time and
 * statistics, or an ad row that carries an AD and copies its item type from it. getItemType, from
 * MultiItemEntity, gives the row type that the multi-type adapter uses to choose a layout.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Activity list row.
 */
public class ActListItem extends BaseEntity implements MultiItemEntity {
    private int actId;
    private String actTitle;
    private String actImg;
    private AppActTime appActTime;
    private ActStatistics amsStatistics;
    private AD ad;//set for ad rows only
    private int itemType;//0 activity, 2 empty, 3 error, 11/12 ads

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActImg() {
        return actImg;
    }

    public void setActImg(String actImg) {
        this.actImg = actImg;
    }

    public AppActTime getAppActTime() {
        return appActTime;
    }

    public void setAppActTime(AppActTime appActTime) {
        this.appActTime = appActTime;
    }

    public ActStatistics getAmsStatistics() {
        return amsStatistics;
    }

    public void setAmsStatistics(ActStatistics amsStatistics) {
        this.amsStatistics = amsStatistics;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Rows made this way keep itemType 0 and a null ad until the setters fill them.
     */
    public ActListItem() {
    }

    /**
     * An ad row takes its item type from the ad.
     */
    public ActListItem(AD ad) {
        this.ad = ad;
        // The type is read only once, here, so a later setAd leaves itemType unchanged; a null ad
        // throws a NullPointerException at this call.
        this.itemType = ad.getItemType();
    }
}
