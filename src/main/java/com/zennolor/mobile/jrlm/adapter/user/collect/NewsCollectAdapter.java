/*
 * Lists the user's collected news, one NewsListItem per row. Types 1 to 7 all share the
 * collect-entry layout, 8 is an empty placeholder and 9 an error placeholder. convert handles 8
 * and 9 first and lets default fill every other type with title and time. Entry rows send
 * report-area taps to the delete listener and click-area taps to the item listener. Error rows
 * send refresh taps to the error listener set by the host.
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
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class NewsCollectAdapter extends BaseMultiItemQuickAdapter<NewsListItem, BaseViewHolder> implements LoadMoreModule {
    Fragment fragment;
    private MyItemClickListener listener,delete_listener,errorListener;
    public NewsCollectAdapter(Fragment fragment , List<NewsListItem> list){
        super(list);
        this.fragment = fragment;
        setTypeView();
    }

    /**
     * Seven content types map to one layout, so rows keep distinct types but look alike. A further
     * content type needs its own addItemType line to use this layout.
     */
    private void setTypeView() {
        addItemType(1, R.layout.item_user_ask_collect);
        addItemType(2, R.layout.item_user_ask_collect);
        addItemType(5, R.layout.item_user_ask_collect);
        addItemType(3, R.layout.item_user_ask_collect);
        addItemType(4, R.layout.item_user_ask_collect);
        addItemType(6, R.layout.item_user_ask_collect);
        addItemType(7, R.layout.item_user_ask_collect);
        addItemType(8, R.layout.default_empty_view);
        addItemType(9, R.layout.default_error_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsListItem item) {
        switch (item.getItemType()) {
            // error view
            case 9:
                TextView refresh = helper.getView(R.id.refresh);
                // This is checked when the row is bound, so set the error listener before the
                // error row is shown.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    });
                }
                break;
            // empty view
            case 8:
                // The empty row needs no data and must stop here, because default fills entry
                // views.
                break;
            default:
                // Any type other than 8 and 9 lands here. For example, type 3 gets its title and
                // time like the other entry types.
                helper.setText(R.id.title,item.getTitle());
                helper.setText(R.id.time,item.getTime());
                RelativeLayout report = helper.getView(R.id.report);
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (delete_listener != null) {
                            // Delete taps get the adapter position, while item taps get the layout
                            // position.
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
