/*
 * One page of answers as AskBaseListItem rows, with a total count kept apart from this page's
 * items.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.MyList;

/**
 * One page of answers.
 */
public class AnswerList extends MyList<AskBaseListItem> {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
