package com.zennolor.mobile.jrlm.entity.ask;

import com.zennolor.mobile.jrlm.entity.MyList;

/**
 * One page of questions.
 */
public class AskList extends MyList<AskListItem> {
}
