/*
 * Maps one page of a news list reply and keeps two kinds of list side by side. One kind is plain
 * NewsListItem lists that share the page counters; the other is a nested MyList of News for
 * articles, which carries its own paging. A reply may fill only some of these, so any of the lists
 * can be null.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

/**
 * One page of a news list. The channel lists use list and carouselList; the special
 * channels read articleList and bannerList.
 */
public class ListPage extends BaseEntity {
    /**
     * Page counters for list. Each is 0 if the reply omits it.
     */
    private int currentPage;
    private int totalPage;
    private int totalCount;
    private List<NewsListItem> list;
    private List<NewsListItem> carouselList;//carousel items, first page only
    /**
     * Pages on its own through MyList's pages and pageNum, separately from currentPage and
     * totalPage above.
     */
    private MyList<News> articleList;
    private List<NewsListItem> bannerList;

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

    public List<NewsListItem> getList() {
        return list;
    }

    public void setList(List<NewsListItem> list) {
        this.list = list;
    }

    public List<NewsListItem> getCarouselList() {
        return carouselList;
    }

    public void setCarouselList(List<NewsListItem> carouselList) {
        this.carouselList = carouselList;
    }

    public MyList<News> getArticleList() {
        return articleList;
    }

    public void setArticleList(MyList<News> articleList) {
        this.articleList = articleList;
    }

    public List<NewsListItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<NewsListItem> bannerList) {
        this.bannerList = bannerList;
    }
}
