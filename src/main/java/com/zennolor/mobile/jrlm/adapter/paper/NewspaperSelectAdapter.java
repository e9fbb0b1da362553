/*
 * Lists selectable journals with their name, latest-issue title and a logo shown with rounded
 * corners. The Glide options are built once in the constructor from the app's dark-mode flag, so
 * every row shares them. A theme change takes effect only once a new adapter is built.
 */
package com.zennolor.mobile.jrlm.adapter.paper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.paper.NewspaperSelect;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;

public class NewspaperSelectAdapter extends BaseQuickAdapter<NewspaperSelect, BaseViewHolder> {

    RequestOptions options;
    Context context;

    public NewspaperSelectAdapter(Context context, List<NewspaperSelect> data) {
        super(R.layout.item_select_kanwu, data);
        this.context = context;
        // The corner radius is 5dp, converted to pixels for this context's density.
        RoundedCorners roundedCorners = new RoundedCorners(PixelUtils.dip2px(context, 5.0F));
        if (TodaysApplication.getInstance().isDark()) {
            // Dark mode adds a black filter at alpha 128 of 255, about half opacity, over the
            // rounded image to dim it. dontAnimate skips the fade-in on both branches.
            options = new RequestOptions().transform(roundedCorners, new ColorFilterTransformation(Color.argb(128, 0, 0, 0))).dontAnimate();
        } else {
            options = RequestOptions.bitmapTransform(roundedCorners).dontAnimate();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, NewspaperSelect newspaperSelect) {
        holder.setText(R.id.kanwu_name, newspaperSelect.getJournalName());
        if (!TextUtils.isEmpty(newspaperSelect.getLatestIssueTitle())) {
            holder.setText(R.id.kanwu_time, "最新一期：" + newspaperSelect.getLatestIssueTitle());
        } else {
            // Clears the text so a recycled row does not show another journal's issue.
            holder.setText(R.id.kanwu_time, "");
        }
        ImageView imageView = holder.getView(R.id.kanwu_img);
        ImageLoadUtil.displayImage(context, newspaperSelect.getJournalLogo(), imageView, options);


    }


}
