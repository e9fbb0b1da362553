/*
 * Serializable bean for one journal, holding its id, name, logo and latest issue title, each read
 * and written only through its getter and setter. The backing fields are declared below the
 * accessors, which Java allows. journalId is a primitive long, so an unset instance reports 0
 * rather than null, while the three string fields stay null until set.
 */
package com.zennolor.mobile.jrlm.entity.paper;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class NewspaperSelect extends BaseEntity {
    private String journalLogo;

    public String getJournalLogo() {
        return journalLogo;
    }

    public void setJournalLogo(String journalLogo) {
        this.journalLogo = journalLogo;
    }

    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public long getJournalId() {
        return journalId;
    }

    public void setJournalId(long journalId) {
        this.journalId = journalId;
    }

    public String getLatestIssueTitle() {
        return latestIssueTitle;
    }

    public void setLatestIssueTitle(String latestIssueTitle) {
        this.latestIssueTitle = latestIssueTitle;
    }

    private String journalName;
    private long journalId;
    private String latestIssueTitle;

}
