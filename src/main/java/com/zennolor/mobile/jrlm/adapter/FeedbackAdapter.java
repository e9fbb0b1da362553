/*
 * Renders feedback types as text rows in which at most one row is marked selected: the row whose
 * layout position equals selectId. Calling setSelect moves the mark and redraws every row.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.FeedBack;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<FeedBack, BaseViewHolder> {

    private Activity activity;
    /**
     * Defaults to 0, so the first row shows as selected until setSelect is called.
     */
    private int selectId;

    public FeedbackAdapter(Activity activity, List<FeedBack> mData) {
        super(R.layout.item_feedback, mData);
        this.activity=activity;
    }

    public void setSelect(int selectId) {
        this.selectId=selectId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedBack item) {
        TextView tv_quetype = holder.getView(R.id.tv_quetype);
        if (selectId == holder.getLayoutPosition()) {
            tv_quetype.setSelected(true);
            tv_quetype.setText(item.getOpinionType());
        } else {
            tv_quetype.setSelected(false);
            tv_quetype.setText(item.getOpinionType());
        }
    }
}
