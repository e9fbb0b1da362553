/*
 * Data holder that adds twenty content fields to BaseEntity, each with a getter and setter that
 * store and return the value unchanged. Nothing here checks, converts or links fields, so flags,
 * times and ids mean only what the code that fills them puts in.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class BaseContent extends BaseEntity{
    /**
     * Ids are kept as Strings except contentId, which is a long.
     */
    private String contentAuthorId;     //作者id
    private String contentCheckerId;    //审核管理员ID
    /**
     * Int flags like this one read 0 until set, so 0 cannot be told apart from a missing value.
     */
    private int contentOriginal;        //是否原创
    /**
     * Kept separate from contentPublishTime and contentCreateTime; no code here derives one from
     * another or states a unit.
     */
    private long contentReleaseTime;    //内容发布时间
    private int contentShowOnFirst;     //是否显示在首页
    /**
     * The only numeric id; unset it reads 0.
     */
    private long contentId;             //内容ID
    /**
     * Like the other int fields, 0 until set; no allowed range is checked.
     */
    private int contentIsChannel;       //是否是栏目
    private int contentTypeId;          //内容对应的内容类型ID
    private String contentChannelId;    //当前节点所在的栏目ID
    private int contentFocusStatus;     //焦点状态
    private int contentStatusId;        //文档发布状态
    private String contentTitle;        //内容标题
    /**
     * Set and read independently of contentStaticPage; neither is built from the other.
     */
    private String contentStaticAppPage;//静态化后相对路径
    private String contentStaticPage;   //静态化后相对路径
    private long contentCreateTime;     //内容创建时间
    private String contentPlatformId;   //内容所属平台ID
    /**
     * Carries no comment; like the other String ids it reads null until set.
     */
    private String contentSortId;
    /**
     * The spelling Platfrom is shared by the field and both accessors, so a rename must change all
     * three together.
     */
    private int contentShowPlatfromType;// 该内容所展示的平台Idx
    private String contentTitleImg;     //文档标题图
    /**
     * A long like the other times, read and written as is.
     */
    private long contentPublishTime;    //内容发布时间

    public String getContentCheckerId() {
        return contentCheckerId;
    }

    public void setContentCheckerId(String contentCheckerId) {
        this.contentCheckerId = contentCheckerId;
    }
    public int getContentOriginal() {
        return contentOriginal;
    }

    public void setContentOriginal(int contentOriginal) {
        this.contentOriginal = contentOriginal;
    }

    public long getContentReleaseTime() {
        return contentReleaseTime;
    }

    public void setContentReleaseTime(long contentReleaseTime) {
        this.contentReleaseTime = contentReleaseTime;
    }

    public int getContentShowOnFirst() {
        return contentShowOnFirst;
    }

    public void setContentShowOnFirst(int contentShowOnFirst) {
        this.contentShowOnFirst = contentShowOnFirst;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public int getContentIsChannel() {
        return contentIsChannel;
    }

    public void setContentIsChannel(int contentIsChannel) {
        this.contentIsChannel = contentIsChannel;
    }

    public int getContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(int contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public String getContentChannelId() {
        return contentChannelId;
    }

    public void setContentChannelId(String contentChannelId) {
        this.contentChannelId = contentChannelId;
    }

    public int getContentFocusStatus() {
        return contentFocusStatus;
    }

    public void setContentFocusStatus(int contentFocusStatus) {
        this.contentFocusStatus = contentFocusStatus;
    }

    public int getContentStatusId() {
        return contentStatusId;
    }

    public void setContentStatusId(int contentStatusId) {
        this.contentStatusId = contentStatusId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentStaticAppPage() {
        return contentStaticAppPage;
    }

    public void setContentStaticAppPage(String contentStaticAppPage) {
        this.contentStaticAppPage = contentStaticAppPage;
    }

    public String getContentStaticPage() {
        return contentStaticPage;
    }

    public void setContentStaticPage(String contentStaticPage) {
        this.contentStaticPage = contentStaticPage;
    }

    public long getContentCreateTime() {
        return contentCreateTime;
    }

    public void setContentCreateTime(long contentCreateTime) {
        this.contentCreateTime = contentCreateTime;
    }

    public String getContentPlatformId() {
        return contentPlatformId;
    }

    public void setContentPlatformId(String contentPlatformId) {
        this.contentPlatformId = contentPlatformId;
    }

    public String getContentSortId() {
        return contentSortId;
    }

    public void setContentSortId(String contentSortId) {
        this.contentSortId = contentSortId;
    }

    public int getContentShowPlatfromType() {
        return contentShowPlatfromType;
    }

    public void setContentShowPlatfromType(int contentShowPlatfromType) {
        this.contentShowPlatfromType = contentShowPlatfromType;
    }

    public String getContentTitleImg() {
        return contentTitleImg;
    }

    public void setContentTitleImg(String contentTitleImg) {
        this.contentTitleImg = contentTitleImg;
    }

    public long getContentPublishTime() {
        return contentPublishTime;
    }

    public void setContentPublishTime(long contentPublishTime) {
        this.contentPublishTime = contentPublishTime;
    }

    public String getContentAuthorId() {
        return contentAuthorId;
    }

    public void setContentAuthorId(String contentAuthorId) {
        this.contentAuthorId = contentAuthorId;
    }
}
