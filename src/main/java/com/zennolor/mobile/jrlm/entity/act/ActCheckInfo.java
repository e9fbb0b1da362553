/*
 * Carries the current user's two yes/no states for an activity, attended and collected; both read
 * false until set, and the class does no other work.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class ActCheckInfo extends BaseEntity {

    private boolean attend;//是否参加了该活动 true参加，false没参加
    private boolean collection;//是否收藏了该活动 true收藏了，false没收藏

    public boolean isAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
