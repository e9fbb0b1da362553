/*
 * Shows related-article titles in a single-layout list, one line of text per NewsListItem, using a
 * holder that finds the title view once when it is created.
 */
package com.zennolor.mobile.jrlm.adapter.detail;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.NewsListItem;

import java.util.List;

public class RelativeReadAdapter extends BaseQuickAdapter<NewsListItem, RelativeReadAdapter.ViewHolder> {

    public RelativeReadAdapter(List<NewsListItem> data) {
        super(R.layout.detail_relative_item, data);
    }

    @Override
    protected void convert(ViewHolder holder, NewsListItem item) {
        holder.title.setText(item.getTitle());
    }

    public static class ViewHolder extends BaseViewHolder {
        /**
         * Looked up once per holder, so each bind only sets the text.
         */
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
