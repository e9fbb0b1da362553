/*
 * Drives the nearby-places list with two row kinds from NearNew: an animated loading placeholder
 * and a place row showing type, name, address and distance. Each row's layout is picked by the
 * item's type, and load-more paging comes from the LoadMoreModule interface.
 */
package com.zennolor.mobile.jrlm.adapter.near;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.near.NearNew;

import java.util.List;

public class NearAdapter extends BaseMultiItemQuickAdapter<NearNew, BaseViewHolder> implements LoadMoreModule {

    Fragment fragment;

    public NearAdapter(Fragment fragment, List<NearNew> data) {
        super(data);
        this.fragment = fragment;
        setTypeView();
    }

    // 0: loading placeholder, 2: nearby place
    private void setTypeView() {
        addItemType(NearNew.LOADING, R.layout.empty_near_loading);
        addItemType(NearNew.CONTENT, R.layout.item_near);
    }

    @Override
    protected void convert(BaseViewHolder holder, NearNew item) {

        switch (item.getItemType()) {
            case NearNew.LOADING:
                ImageView loading = holder.getView(R.id.loading);
                // The cast relies on the loading view's background being an AnimationDrawable.
                // Starting it on every bind keeps the animation running when the row is recycled.
                AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
                animationDrawable.start();
                break;
            case NearNew.CONTENT:
                TextView type = holder.getView(R.id.type);
                // An empty type hides the label with INVISIBLE rather than GONE, so the label
                // still takes its space in the row.
                if (!TextUtils.isEmpty(item.getType())) {
                    type.setVisibility(View.VISIBLE);
                    type.setText(item.getType());
                } else {
                    type.setVisibility(View.INVISIBLE);
                }
                holder.setText(R.id.name, item.getName());
                holder.setText(R.id.address, item.getAddress());
                holder.setText(R.id.distance, item.getDistance());

                break;
        }

    }
}
