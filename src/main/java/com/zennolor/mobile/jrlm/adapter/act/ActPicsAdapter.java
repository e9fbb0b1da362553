/*
 * Lays out an activity's picture strip, where position and URL decide each row. Row 0 always shows
 * the skin's add-photo button. A row with an image URL loads it, and a row without one shows a
 * see-all text instead of a picture. All image loads use a RequestOptions chosen in the
 * constructor from the app's dark setting. Dark mode adds a half-transparent black overlay and
 * night placeholder, and light mode uses the normal placeholder.
 */
package com.zennolor.mobile.jrlm.adapter.act;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.act.ActPics;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class ActPicsAdapter extends BaseQuickAdapter<ActPics, ActPicsAdapter.ViewHolder> {


    private Context context;

    /**
     * Static, so every instance shares it. Each new adapter overwrites it with options for the
     * theme active at that moment.
     */
    private static RequestOptions option;
    private SpannableStringBuilder builder;


    public ActPicsAdapter(Context context, List<ActPics> list) {
        super(R.layout.item_act_pics, list);
        this.context = context;

        if (TodaysApplication.getInstance().isDark()) {
            // An alpha of 128 out of 255 makes the black filter about half opaque, darkening
            // pictures for the dark theme. The same night drawable serves as both placeholder and
            // error image.
            option = RequestOptions.bitmapTransform(new ColorFilterTransformation(
                    Color.argb(128, 0, 0, 0)))
                    .error(R.drawable.lamei_square_night)
                    .placeholder(R.drawable.lamei_square_night);
        } else {
            option = new RequestOptions()
                    .error(R.drawable.lamei_square)
                    .placeholder(R.drawable.lamei_square);
        }
    }

    @Override
    protected void convert(ViewHolder holder, ActPics pics) {

        // Checked first, so row 0 shows the add button whatever its URL holds.
        if (holder.getLayoutPosition() == 0) {
            holder.img_act_pics.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.btn_photo));
            holder.see_all.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(pics.getImgUrl())) {
            ImageLoadUtil.displayImage(context, pics.getImgUrl(), holder.img_act_pics, option);
            holder.see_all.setVisibility(View.GONE);

        } else {
            // Cancels any load still pending for this recycled view before clearing it, so a late
            // result cannot fill the see-all cell.
            Glide.with(context).clear(holder.img_act_pics);
            holder.img_act_pics.setImageDrawable(null);
            holder.see_all.setVisibility(View.VISIBLE);
            // A new builder is made on each bind; the field only ever holds the most recent one.
            builder = new SpannableStringBuilder(context.getString(R.string.see_all));
            ClickableSpan clickableSpan = new URLSpan("") {
                @Override
                public void onClick(View widget) {
                }
            };

            // Styles characters 0 to 4 of the see_all string as a clickable span in the skin's
            // main color. The string has to be at least four characters long, or setSpan throws.
            builder.setSpan(clickableSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.main_color)),
                    0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.see_all.setText(builder);
        }
    }


    public class ViewHolder extends BaseViewHolder {

        ImageView img_act_pics;
        TextView see_all;

        public ViewHolder(View view) {
            super(view);
            img_act_pics = view.findViewById(R.id.img_act_pics);
            see_all = view.findViewById(R.id.see_all);
        }
    }


}
