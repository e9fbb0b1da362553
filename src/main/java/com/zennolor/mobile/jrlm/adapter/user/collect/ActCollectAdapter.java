/*
 * Lists the user's collected activities, one ActItem per row. Item type 0 is a collected entry, 1
 * an empty placeholder and 2 an error placeholder. Entry rows show title and date and wire two
 * taps: the report area goes to the delete listener and the click area to the item listener. Error
 * rows send refresh taps to the error listener. The host sets each callback through its setter and
 * receives the tapped view with the row's position.
 */
package com.zennolor.mobile.jrlm.adapter.user.collect;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.act.ActItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class ActCollectAdapter extends BaseMultiItemQuickAdapter<ActItem, BaseViewHolder> implements LoadMoreModule {
    Fragment fragment;
    /**
     * These optional callbacks handle the row tap, the delete tap from the report area and the
     * error refresh.
     */
    private MyItemClickListener listener,delete_listener,errorListener;
    public ActCollectAdapter(Fragment fragment ,List<ActItem> list){
        super(list);
        this.fragment = fragment;
        setTypeView();
    }

    private void setTypeView() {
        // Entry rows reuse the ask-collect layout, which holds the title, time, report and
        // click_area views read in convert.
        addItemType(0, R.layout.item_user_ask_collect);
        addItemType(1,R.layout.default_empty_view);
        addItemType(2,R.layout.default_error_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActItem item) {
        switch (item.getItemType()) {
            // collected activity item
            case 0:
                helper.setText(R.id.title,item.getActTitle());
                helper.setText(R.id.time,item.getWhole());
                RelativeLayout report = helper.getView(R.id.report);
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (delete_listener != null) {
                            // Delete taps pass getAdapterPosition, the item's position in the
                            // adapter data, while the other taps pass getLayoutPosition. The two
                            // match unless an adapter update is still waiting to be laid out.
                            delete_listener.OnMyClick(view,helper.getAdapterPosition());
                        }
                    }
                });
                RelativeLayout clickView = helper.getView(R.id.click_area);
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    }
                });
                break;
            // error view
            case 2:
                TextView refresh = helper.getView(R.id.refresh);
                // This is attached only if the listener is already set when the error row is
                // bound, so set it before showing that row.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void setDeleteClickListener(MyItemClickListener delete_listener) {
        this.delete_listener = delete_listener;
    }
    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }
    public void setErrorClickListener(MyItemClickListener errorListener) {
        this.errorListener = errorListener;
    }
}
