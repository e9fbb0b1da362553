/*
 * Shows a row of icon-and-name buttons. Each item's selected flag sets the icon view's selected
 * state, and its icon is fetched through the skin library, so a skin change can swap the drawable.
 */
package com.zennolor.mobile.jrlm.adapter.near;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.near.NearBtnItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class NearBtnAdapter extends BaseQuickAdapter<NearBtnItem, BaseViewHolder> {

    private Context context;

    public NearBtnAdapter(Context context, List<NearBtnItem> data) {
        super(R.layout.item_near_btn, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, NearBtnItem item) {
        ImageView image = holder.getView(R.id.img);
        // Set on every bind so a recycled view never keeps another item's selection.
        image.setSelected(item.isSelected());
        image.setImageDrawable(SkinCompatResources.getDrawable(context, item.getResId()));
        holder.setText(R.id.name, item.getName());
    }
}
