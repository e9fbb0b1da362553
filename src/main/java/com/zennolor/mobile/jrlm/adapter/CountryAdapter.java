/*
 * Binds country entries to rows of the item_country layout: the country name goes into one text
 * view and the dialing code, with a plus sign, into another. The nested holder looks up its views
 * once, and convert fills them for each item the list shows.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.CountryBean;

import java.util.List;

/**
 * The second type parameter makes the library hand convert this holder type, so convert can use
 * its fields directly.
 */
public class CountryAdapter extends BaseQuickAdapter<CountryBean, CountryAdapter.ViewHolder> {

    public CountryAdapter(List<CountryBean> data) {
        super(R.layout.item_country, data);
    }

    @Override
    protected void convert(ViewHolder holder, CountryBean item) {
        // The Chinese name is the only name shown for a country.
        holder.country.setText(item.getChineseName());
        // getCode() must not be null. An empty code clears the code text, and a code such as "86" is
        // shown as "+86".
        if (!item.getCode().equals(""))
            holder.code.setText("+" + item.getCode());
        else
            holder.code.setText("");
    }

    /**
     * Caches the views found in the row when the holder is created, so binding does not search the
     * row again each time.
     */
    public static class ViewHolder extends BaseViewHolder {
        ImageView avatar;
        TextView country, code;
        RelativeLayout item_recy;

        public ViewHolder(View itemView) {
            super(itemView);
            country = itemView.findViewById(R.id.country);
            code = itemView.findViewById(R.id.code);
            item_recy = itemView.findViewById(R.id.item_recy);
        }
    }

}
