package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.MyList;

/**
 * One page of activities.
 */
public class ActList extends MyList<ActListItem> {
}
