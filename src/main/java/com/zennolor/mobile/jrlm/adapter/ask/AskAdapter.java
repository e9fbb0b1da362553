/*
 * Shows a list of AskAddPhoto entries, each as an ask_answer_item row with its text and, when an
 * image address is present, the loaded image.
 */
package com.zennolor.mobile.jrlm.adapter.ask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.ask.AskAddPhoto;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class AskAdapter extends BaseQuickAdapter<AskAddPhoto, AskAdapter.ViewHolder> {
    private Context context;

    public AskAdapter(Context context, List<AskAddPhoto> data) {
        super(R.layout.ask_answer_item, data);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, AskAddPhoto item) {
        holder.text.setText(item.getText());
        // The image view is hidden for an empty or null address and shown again otherwise, so a
        // recycled row never shows a picture left over from another entry.
        if (!TextUtils.isEmpty(item.getImg())) {
            holder.ask_image.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(context, item.getImg(), holder.ask_image, (GlideOption.getInstance().getOption()));
        } else {
            holder.ask_image.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the text and image views once per inflated row.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView text;
        ImageView ask_image;

        public ViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            ask_image = (ImageView) view.findViewById(R.id.ask_image);
        }
    }
}
