/*
 * Binds ActPics to plain image tiles for showing an activity's pictures. Each tile loads its URL
 * with shared RequestOptions, or is cleared when the URL is empty. The options are built in the
 * constructor from the app's dark setting. Dark mode adds a half-transparent black overlay and
 * night placeholder, and light mode uses the normal placeholder.
 */
package com.zennolor.mobile.jrlm.adapter.act;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.act.ActPics;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * Description:活动图片
 */
public class ActPicturesAdapter extends BaseQuickAdapter<ActPics, ActPicturesAdapter.ViewHolder> {


    private Context context;
    /**
     * Static and rebuilt by every constructor call, so all instances use the options of the most
     * recently created adapter.
     */
    private static RequestOptions option;

    public ActPicturesAdapter(Context context,  List<ActPics> list) {
        super(R.layout.item_act_pictures, list);
        this.context=context;

        if (TodaysApplication.getInstance().isDark()) {
            // An alpha of 128 gives about a 50% black tint over each picture.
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
    protected void convert(final ViewHolder holder, ActPics actPics) {



        if (!TextUtils.isEmpty(actPics.getImgUrl())) {
            ImageLoadUtil.displayImage(context, actPics.getImgUrl(), holder.image, option);
        } else {
            // Resource 0 clears the view, so a recycled tile does not keep an earlier picture.
            holder.image.setImageResource(0);
        }


    }


    public class ViewHolder extends BaseViewHolder {

        ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }


}
