/*
 * Holds one newspaper issue for the issue list and serves as its multi-type list entity, with the
 * row type taken from issueType.
 */
package spa.lyh.cn.ft_newspaper.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class NewspaperListBean implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = 1L;

    /**
     * NewspaperListAdapter registers a layout for each of these three values.
     */
    public static final int EMPTY = 0;
    public static final int LOCAL_CONTENT = 1;
    public static final int URL_CONTENT = 2;


    private String issueTitle;
    private String firstPageImg;
    private long issueId;
    /**
     * This field doubles as the list row type. Both getItemType and getIssueType return it, so
     * setIssueType also changes which layout the row uses.
     */
    private int issueType;

    private String issueLink;

    @Override
    public int getItemType() {
        return issueType;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public String getFirstPageImg() {
        return firstPageImg;
    }

    public void setFirstPageImg(String firstPageImg) {
        this.firstPageImg = firstPageImg;
    }

    public long getIssueId() {
        return issueId;
    }

    public void setIssueId(long issueId) {
        this.issueId = issueId;
    }

    public int getIssueType() {
        return issueType;
    }

    public void setIssueType(int issueType) {
        this.issueType = issueType;
    }

    public String getIssueLink() {
        return issueLink;
    }

    public void setIssueLink(String issueLink) {
        this.issueLink = issueLink;
    }
}
