/*
 * Represents one article comment and also serves as header, footer and placeholder rows, so a
 * single list of Comment can feed a multi-type adapter. Server fields are private and have
 * accessors. The display builder and the footer flag isEnd are public fields that list code sets
 * directly. getItemType reports itemType, which changes only through setItemType.
 */
package com.zennolor.mobile.jrlm.entity;

import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

/**
 * Article comment, also used for the header, footer and placeholder rows of comment lists.
 */
public class Comment extends BaseEntity implements MultiItemEntity {
    /**
     * Display text, built locally.
     */
    public SpannableStringBuilder builder;
    /**
     * Footer row only: true when every comment is already shown.
     */
    public boolean isEnd;
    /**
     * Identifies the comment. Rows not built from server data keep the int default 0 unless it is
     * set.
     */
    private int commentId;
    private int userId;
    private String nickName;
    private String userFace;//avatar url
    private int userLevel;
    private String commentContent;
    private String replayUserName;//name of the user replied to, "" for a plain comment
    /**
     * Kept as the server's text and not parsed here.
     */
    private String commentdate;
    private String commentDetail;
    private int contentId;//article the comment belongs to
    private int type;//item type of that article, 4 is a gallery
    private String title;
    private String titleImg;
    private String url;
    private String institution;
    /**
     * A parsed comment reports 0 here unless a caller sets another value.
     */
    private int itemType;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getReplayUserName() {
        return replayUserName;
    }

    public void setReplayUserName(String replayUserName) {
        this.replayUserName = replayUserName;
    }

    public String getCommentdate() {
        return commentdate;
    }

    public void setCommentdate(String commentdate) {
        this.commentdate = commentdate;
    }

    public String getCommentDetail() {
        return commentDetail;
    }

    public void setCommentDetail(String commentDetail) {
        this.commentDetail = commentDetail;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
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

    /**
     * Header, footer and placeholder rows differ from real comments mainly by this value, which
     * the adapter reads to pick their layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
