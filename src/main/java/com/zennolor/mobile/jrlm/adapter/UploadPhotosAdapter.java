/*
 * Binds ActPics entries to photo tiles for an upload grid. An entry with an empty image URL shows
 * the skin's add-photo drawable and hides the delete icon. An entry with a URL loads the picture
 * through ImageLoadUtil and shows the delete icon. Taps on the delete icon go to the listener from
 * setDeleteListener, along with the holder's current layout position.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class UploadPhotosAdapter extends BaseQuickAdapter<ActPics, UploadPhotosAdapter.ViewHolder> {

    private MyItemClickListener listener;
    private Context context;

    public UploadPhotosAdapter(Context context, List<ActPics> list) {
        super(R.layout.item_upload_photos, list);
        this.context = context;
    }

    @Override
    protected void convert(final ViewHolder holder, ActPics pics) {

        // An empty or null URL marks the add-photo slot. The else-if test is just the negation of
        // this one, so exactly one branch runs.
        if (TextUtils.isEmpty(pics.getImgUrl())) {
            holder.image.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.btn_photo));
            holder.delete.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(pics.getImgUrl())) {

            ImageLoadUtil.displayImage(context, pics.getImgUrl(), holder.image, GlideOption.getInstance().getOption());
            holder.delete.setVisibility(View.VISIBLE);
        }


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time rather than bind time, so it stays correct
                // after items above this one are removed. setDeleteListener has to be called
                // before a delete icon can be tapped.
                listener.OnMyClick(view, holder.getLayoutPosition());
            }
        });

    }



    public class ViewHolder extends BaseViewHolder {

        ImageView image, delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            delete = view.findViewById(R.id.delete);
        }
    }

    public void setDeleteListener(MyItemClickListener listener) {
        this.listener = listener;
    }
}
