/*
 * Holds one comment record as a plain bean of getters and setters: its text, author, IP, email,
 * time, site, parent id and a nested BaseContent. Extending BaseEntity and implementing
 * MultiItemEntity lets it sit in a multi-type list, where getItemType picks the row view. Nothing
 * here derives the view type from the other fields, so a caller must call setItemType before the
 * list reads it, or the item reports 0.
 */
package com.zennolor.mobile.jrlm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class MyCommentEntrty extends BaseEntity implements MultiItemEntity{

    private String applicationSign;
    private String applicationId;
    /**
     * The numeric ids here (contentId, parentId, id) are primitive longs, so an unset id reads as
     * 0 rather than null.
     */
    private long contentId;
    private long commTime;
    private String siteId;
    private int sense;
    /**
     * Holds a single BaseContent object, not a list; it stays null until setBaseContentslist runs.
     */
    private BaseContent baseContentslist;
    private String commContent;
    private long parentId;
    private long id;
    private String commIp;
    private String commUserid;

    private int contentState;

    private String commEmail;
    private int itemType;

    /**
     * Returns the stored value unchanged, with no check against a set of known types as News does,
     * so whatever int was set reaches the list as is.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCommEmail() {
        return commEmail;
    }

    public void setCommEmail(String commEmail) {
        this.commEmail = commEmail;
    }

    public int getContentState() {
        return contentState;
    }

    public void setContentState(int contentState) {
        this.contentState = contentState;
    }

    public String getApplicationSign() {
        return applicationSign;
    }

    public void setApplicationSign(String applicationSign) {
        this.applicationSign = applicationSign;
    }

    public String getCommUserid() {
        return commUserid;
    }

    public void setCommUserid(String commUserid) {
        this.commUserid = commUserid;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getCommTime() {
        return commTime;
    }

    public void setCommTime(long commTime) {
        this.commTime = commTime;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public int getSense() {
        return sense;
    }

    public void setSense(int sense) {
        this.sense = sense;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getCommIp() {
        return commIp;
    }

    public void setCommIp(String commIp) {
        this.commIp = commIp;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }


    public BaseContent getBaseContentslist() {
        return baseContentslist;
    }

    public void setBaseContentslist(BaseContent baseContentslist) {
        this.baseContentslist = baseContentslist;
    }

    public String getCommContent() {
        return commContent;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


}
