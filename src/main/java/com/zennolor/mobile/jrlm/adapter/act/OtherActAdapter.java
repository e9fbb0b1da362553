/*
 * Binds a list of other activities that mixes activity cards (type 0) with text ads (11) and ads
 * with a picture (12). A card shows its date range as yyyy/MM/dd-yyyy/MM/dd, its cover image and
 * title, and its collection and comment counts with Chinese labels. Ads show their title, and type
 * 12 also shows its image. No error or empty row types are registered and no click callbacks are
 * set.
 */
package com.zennolor.mobile.jrlm.adapter.act;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.act.ActListItem;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class OtherActAdapter extends BaseMultiItemQuickAdapter<ActListItem, BaseViewHolder>  {

    private Context context;

    public OtherActAdapter(Context context,List<ActListItem> list) {
        super(list);
        this.context=context;
        setTypeView();
    }

    /**
     * Only these three types have layouts registered here.
     */
    private void setTypeView() {
        addItemType(0, R.layout.item_other_act);
        addItemType(11, R.layout.item_ad_text);
        addItemType(12, R.layout.item_ad_text_pic);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActListItem item) {
        holder.getAdapterPosition();


        switch (item.getItemType()) {


            case 11:
                holder.setText(R.id.title, item.getAd().getTitle());

                break;
            case 12:
                holder.setText(R.id.title, item.getAd().getTitle());
                ImageView image2 = holder.getView(R.id.image);
                ImageLoadUtil.displayImage(context, item.getAd().getImg(),
                        image2, GlideOption.getInstance().getOption());
                break;
            case 0:
                TextView date = holder.getView(R.id.date);

                ImageView image = holder.getView(R.id.image);


                TextView title = holder.getView(R.id.title);

                TextView collect = holder.getView(R.id.collect);
                TextView evaluate = holder.getView(R.id.evaluate);

                // Start and end timestamps are each formatted as yyyy/MM/dd and joined by a
                // hyphen.
                date.setText(Utils.stampToDate(item.getAppActTime().getActStartDate(), "yyyy/MM/dd")
                        + "-" +
                        Utils.stampToDate(item.getAppActTime().getActEndDate(), "yyyy/MM/dd"));

                // Clears the image when there is no cover, so a recycled card does not keep
                // another activity's picture.
                if (!TextUtils.isEmpty(item.getActImg())) {
                    ImageLoadUtil.displayImage(context, item.getActImg(),
                            image, GlideOption.getInstance().getOption());
                } else {
                    image.setImageResource(0);
                }

                title.setText(item.getActTitle() );



                // Only counts of zero or more are written; for example, 5 gives "5次收藏" (times
                // collected). A negative count leaves the TextView's text as it was.
                if (item.getAmsStatistics().getActCollectionCount()>=0){
                    collect.setText(item.getAmsStatistics().getActCollectionCount() + "次收藏");
                }

                // Comment counts follow the same rule; for example, 0 gives "0条评价" (reviews).
                if (item.getAmsStatistics().getActCommentCount()>=0){
                    evaluate.setText(item.getAmsStatistics().getActCommentCount() + "条评价");
                }


                break;
        }
    }



}
