/*
 * Serializable holder for one issue: its title and its pages, each page a NewspaperDetail. It has
 * getters and setters only and validates nothing, so callers get back exactly the list reference
 * they stored.
 */
package spa.lyh.cn.ft_newspaper.model;

import spa.lyh.cn.lib_newspaper.model.NewspaperDetail;

import java.io.Serializable;
import java.util.List;

/**
 * One newspaper issue and its pages.
 */
public class NewspaperDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String issueTitle;
    private List<NewspaperDetail> pageList;

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public List<NewspaperDetail> getPageList() {
        return pageList;
    }

    public void setPageList(List<NewspaperDetail> pageList) {
        this.pageList = pageList;
    }
}
