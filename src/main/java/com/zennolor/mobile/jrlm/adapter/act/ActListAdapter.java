/*
 * Feeds an activity list with load-more support that mixes several row kinds, choosing each row's
 * layout from the item's type. Type 0 is an activity card, 11 a text ad, 12 an ad with a picture,
 * 3 an error view and 2 an empty view. convert fills a card with its date range, cover image and
 * title, and fills ads from the item's ad data. On the error row it wires the refresh button to
 * the listener from setErrorClickListener, and the empty view needs no binding.
 */
package com.zennolor.mobile.jrlm.adapter.act;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.act.ActListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class ActListAdapter extends BaseMultiItemQuickAdapter<ActListItem, BaseViewHolder> implements LoadMoreModule {

    private MyItemClickListener errorListener;
    private Activity activity;

    public ActListAdapter(Activity activity, List<ActListItem> list) {
        super(list);
        this.activity=activity;
        // Types are registered in the constructor so every layout is known before the first row is
        // created.
        setTypeView();
    }

    private void setTypeView() {
        addItemType(0, R.layout.item_act_list);
        addItemType(11, R.layout.item_ad_text);
        addItemType(12, R.layout.item_ad_text_pic);
        addItemType(3, R.layout.default_error_view);
        addItemType(2, R.layout.default_empty_view);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActListItem item) {
        // Captured at bind time for use by the refresh click handler below.
        final int position = holder.getAdapterPosition();


        switch (item.getItemType()) {


            case 11:
                holder.setText(R.id.title, item.getAd().getTitle());
                break;
            case 12:
                holder.setText(R.id.title, item.getAd().getTitle());
                ImageView image2 = holder.getView(R.id.image);
                ImageLoadUtil.displayImage(activity, item.getAd().getImg(),
                        image2, GlideOption.getInstance().getOption());
                break;
            case 0:
                TextView date = holder.getView(R.id.date);

                ImageView image = holder.getView(R.id.image);


                TextView title = holder.getView(R.id.title);
                // Both timestamps are formatted as yyyy/MM/dd and joined by a hyphen, giving text
                // of the form yyyy/MM/dd-yyyy/MM/dd.
                date.setText(Utils.stampToDate(item.getAppActTime().getActStartDate(), "yyyy/MM/dd")
                        + "-" +
                        Utils.stampToDate(item.getAppActTime().getActEndDate(), "yyyy/MM/dd"));

                // Clears the image when there is no cover URL, so a reused card does not show the
                // previous activity's picture.
                if (!TextUtils.isEmpty(item.getActImg())) {
                    ImageLoadUtil.displayImage(activity, item.getActImg(),
                            image, GlideOption.getInstance().getOption());
                } else {
                    image.setImageResource(0);
                }

                title.setText(item.getActTitle() );
                break;

            case 3:
                final TextView refresh = holder.getView(R.id.refresh);
                // The click handler is attached only if a listener is already set when this row
                // binds. A listener set later takes effect on the next bind.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view, position);
                        }
                    });
                }
                break;
        }
    }


    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }
}
