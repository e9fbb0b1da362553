/*
 * Holds an activity's four schedule points as long values: activity start and end, and signup
 * start and end. Nothing checks their order, so an end earlier than its start is stored as given,
 * and unset fields read 0.
 */
package com.zennolor.mobile.jrlm.entity.act;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class AppActTime extends BaseEntity {
    private long actEndDate;//活动结束时间
    private long actStartDate;//活动开始时间
    private long actStartApply;//报名开始时间
    private long actEndApply;//报名结束时间

    public long getActEndDate() {
        return actEndDate;
    }

    public void setActEndDate(long actEndDate) {
        this.actEndDate = actEndDate;
    }

    public long getActStartDate() {
        return actStartDate;
    }

    public void setActStartDate(long actStartDate) {
        this.actStartDate = actStartDate;
    }

    public long getActStartApply() {
        return actStartApply;
    }

    public void setActStartApply(long actStartApply) {
        this.actStartApply = actStartApply;
    }

    public long getActEndApply() {
        return actEndApply;
    }

    public void setActEndApply(long actEndApply) {
        this.actEndApply = actEndApply;
    }
}
