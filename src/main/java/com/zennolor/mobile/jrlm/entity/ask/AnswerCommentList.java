/*
 * One page of comments under an answer: the page's AnswerDetailListItem rows from MyList, plus a
 * total count from the reply.
 */
package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.AnswerDetailListItem;
import com.zennolor.mobile.jrlm.entity.MyList;

/**
 * One page of answer comments.
 */
public class AnswerCommentList extends MyList<AnswerDetailListItem> {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
