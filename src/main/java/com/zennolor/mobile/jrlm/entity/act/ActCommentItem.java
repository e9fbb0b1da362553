/*
 * Represents one activity comment as a multi-item list row: ids, text, the replied-to user name,
 * the commenter's UserInfo, the comment type, the activity title, and two prepared display forms,
 * a MyStringBuilder and a whole string. The row type defaults to CONTENT and is changed through
 * setItemType for ERROR or EMPTY placeholder rows.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.base.BaseEntity;
import com.zennolor.mobile.jrlm.util.MyStringBuilder;

public class ActCommentItem extends BaseEntity implements MultiItemEntity {
    /**
     * Row type ids for this list; their values differ from the 6, 8 and 9 used by FansFollow, so
     * the two sets are not interchangeable.
     */
    public final static int CONTENT = 0;
    public final static int ERROR = 1;
    public final static int EMPTY = 2;
    private int commentId;//评论id
    private int actId;//活动id
    private String commentDes;//评论详情描述
    private String replyUser;//被回复用户名
    private UserInfo userBean;//评论人的信息
    private int commentType;//评论方式 0 对活动进行评论 1 评论活动的评论
    private String actTitle;//活动题目
    /**
     * Prepared outside this class and only stored here; the getter hands back the same object, so
     * changes a caller makes show up for every holder of this item.
     */
    private MyStringBuilder builder;//已处理过的 回复xxx xxx ：20180225 15:20 xxxxxxxxxxxxxxxxxxxxxxxxxxxx

    private String whole;//xxx [回复|评论]：xxxx
    private int itemType = CONTENT;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getCommentDes() {
        return commentDes;
    }

    public void setCommentDes(String commentDes) {
        this.commentDes = commentDes;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public UserInfo getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfo userBean) {
        this.userBean = userBean;
    }

    public MyStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(MyStringBuilder builder) {
        this.builder = builder;
    }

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

    public String getWhole() {
        return whole;
    }

    public void setWhole(String whole) {
        this.whole = whole;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
