/*
 * Lists named map options and styles the last row differently, so the list ends on the bottom
 * drawable while earlier rows get a flat skin colour.
 */
package com.zennolor.mobile.jrlm.adapter.near;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.near.GoMap;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GoMapAdapter extends BaseQuickAdapter<GoMap, BaseViewHolder> {


    /**
     * Same list reference that is passed to the superclass; its size decides which row is last.
     */
    List<GoMap> list;

    Context context;

    public GoMapAdapter(Context context, List<GoMap> data) {
        super(R.layout.item_go_map, data);
        this.list = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoMap map) {
        int postion = holder.getLayoutPosition();
        TextView content = holder.getView(R.id.content);
        content.setText(map.getName());
        // With three entries, position 2 gets the bottom drawable and positions 0 and 1 get the
        // plain colour. The else branch also resets a recycled holder that was last before.
        if (postion == list.size() - 1) {
            content.setBackground(SkinCompatResources.getDrawable(context, R.drawable.dialog_take_photo_bottom));
        } else {
            content.setBackgroundColor(SkinCompatResources.getColor(context, R.color.white_setting));
        }


    }


}
