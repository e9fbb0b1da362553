/*
 * Shows one search suggestion row per NewsListItem, filling only the title of the
 * item_search_default layout through a holder that finds the title view once per row view.
 */
package com.zennolor.mobile.jrlm.adapter.search;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.NewsListItem;

import java.util.List;

public class DefaultAdapter extends BaseQuickAdapter<NewsListItem, DefaultAdapter.myViewHolder> {

    public DefaultAdapter(List<NewsListItem> data) {
        super(R.layout.item_search_default, data);
    }

    @Override
    protected void convert(myViewHolder vh, NewsListItem item) {
        vh.title.setText(item.getTitle());
    }

    class myViewHolder extends BaseViewHolder {
        TextView title;

        private myViewHolder(View itemView) {
            super(itemView);
            // The lookup happens once per row view, so convert only sets text when a row is
            // reused.
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
