/*
 * Binds news items to cards whose image width is half of the value from
 * Utils.getScreenRelatedInformation, less 13 dp. Each image's height follows the item's recorded
 * image aspect ratio, or is a fixed 96 dp when either recorded dimension is zero. The view holder
 * looks up the row's views once, and LoadMoreModule lets the adapter take part in the library's
 * load-more paging.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.TimeUtils;

public class TraveAdapter extends BaseQuickAdapter<News, TraveAdapter.ViewHolder> implements LoadMoreModule {

    private Activity activity;
    private int itemWidth;

    public TraveAdapter(List<News> data, Activity activity) {
        super(R.layout.layout_trave_item, data);
        this.activity=activity;
        // Example: if that value is 1080 and 13 dp comes to 39 px, itemWidth is (1080 - 39) / 2 =
        // 520 with integer division.
        itemWidth=(Utils.getScreenRelatedInformation(activity)- PixelUtils.dip2px(activity, 13))/2;
    }

    @Override
    protected void convert(ViewHolder helper, News item) {
        helper.tv_trave_title.setText(item.getContentTitle());
        helper.setText(R.id.tv_trave_time, TimeUtils.getShowTime(item.getContentReleaseTime()));

        ImageView iv_trave = helper.getView(R.id.iv_trave);
        // Checking both dimensions keeps the division below from dividing by zero. Example: a
        // width of 800, a height of 600 and an itemWidth of 520 give 520 * 600 / 800 = 390, where
        // multiplying first keeps integer precision.
        if (item.getContentTitleImgHeight()!=0&&item.getContentTitleImgWidth()!=0) {
            ViewGroup.LayoutParams para = iv_trave.getLayoutParams();
            para.width = itemWidth;
            para.height = itemWidth * item.getContentTitleImgHeight() / item.getContentTitleImgWidth();
            iv_trave.setLayoutParams(para);
        }else {
            ViewGroup.LayoutParams para = iv_trave.getLayoutParams();
            para.width = itemWidth;
            para.height = Utils.dp2px(activity, 96);
            iv_trave.setLayoutParams(para);
        }
        // Only the first list image is shown; a null or empty list shows the placeholder instead.
        if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
            ImageLoadUtil.displayImage(activity, item.getContentListImg().get(0), iv_trave, GlideOption.getInstance().getOption());
        }else {
            ImageLoadUtil.displayImage(activity, R.drawable.pic_small, iv_trave, GlideOption.getInstance().getOption());
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        TextView tv_trave_title;
        TextView tv_trave_time;
        ImageView iv_trave;
        ImageView iv_trave_collection;

        public ViewHolder(View View) {
            super(View);
            tv_trave_title=View.findViewById(R.id.tv_trave_title);
            tv_trave_time=View.findViewById(R.id.tv_trave_time);
            iv_trave=View.findViewById(R.id.iv_trave);
            iv_trave_collection=View.findViewById(R.id.iv_trave_collection);
        }
    }
}
