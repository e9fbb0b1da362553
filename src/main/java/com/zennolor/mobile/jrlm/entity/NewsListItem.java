package com.zennolor.mobile.jrlm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * News list row. itemType: 0 loading page, 1 text, 2 one picture, 3 three pictures, 4 gallery,
 * 5 video, 6 picture and audio, 7 audio, 8 empty, 9 error, 10 empty recommendation, 11/12 ads.
 * Passed between screens as a Serializable extra "item".
 */
public class NewsListItem extends BaseEntity implements MultiItemEntity {
    public int article_id;//article id
    public int itemType;
    private String title;
    private String url;
    private String institution;//source shown as the author
    private String time;//display time, shown as sent
    private List<String> imageList;
    private boolean read;//read on this device
    private AD ad;//set for ad rows only

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    public NewsListItem() {
    }

    /**
     * An ad row takes its item type from the ad.
     */
    public NewsListItem(AD ad) {
        this.ad = ad;
        this.itemType = ad.getItemType();
    }

    public int getArticle_Id() {
        return article_id;
    }

    public void setArticle_Id(int article_id) {
        this.article_id = article_id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
