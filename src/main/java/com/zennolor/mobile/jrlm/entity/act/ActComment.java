/*
 * Reuses MyList's paging and list of ActCommentItem, and adds total for the overall comment count.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.MyList;

/**
 * One page of activity comments.
 */
public class ActComment extends MyList<ActCommentItem> {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
