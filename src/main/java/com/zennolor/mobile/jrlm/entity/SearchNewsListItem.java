package com.zennolor.mobile.jrlm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;
import com.zennolor.mobile.jrlm.util.MyStringBuilder;

import java.util.List;

/**
 * Search result row, built locally from a NewsListItem.
 */
public class SearchNewsListItem extends BaseEntity implements MultiItemEntity {
    private int article_id;
    private int itemType;//0 is the no-result row, the others as in NewsListItem
    private String title;
    private String url;
    private String institution;
    private String time;
    private List<String> imageList;
    private MyStringBuilder builder;//title with the search word highlighted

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

    public MyStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(MyStringBuilder builder) {
        this.builder = builder;
    }
}
