/*
 * Shows collected items in a list where each item's type picks its layout: placeholder, collected
 * entry, empty view or error view. convert fills only the collected-entry layouts and wires their
 * taps to caller-supplied listeners. Those listeners are plain fields set through three setters.
 * Item and delete listeners are checked when tapped, so they may be set at any time. The error
 * listener is checked while binding, so it must be set before the error row is bound.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class MyCollectionAdapter extends BaseMultiItemQuickAdapter<NewsListItem, BaseViewHolder> {
    private Activity activity;
    private MyItemClickListener listener;
    /**
     * Receives delete taps along with the adapter position of the tapped row.
     */
    private MyItemClickListener delete_listener;
    /**
     * Receives taps on the error view's refresh text.
     */
    private MyItemClickListener errorListener;

    public MyCollectionAdapter(Activity activity, List<NewsListItem> data) {
        super(data);
        this.activity = activity;
        setTypeView();
    }

    // Registers the layout used for each item type
    private void setTypeView() {
        // Types 1 to 7 share the collected-entry layout, 0 is a default page, 8 the empty view and
        // 9 the error view. A type with no entry here has no layout registered.
        addItemType(0, R.layout.default_page);
        addItemType(1, R.layout.item_my_collection);
        addItemType(2, R.layout.item_my_collection);
        addItemType(5, R.layout.item_my_collection);
        addItemType(3, R.layout.item_my_collection);
        addItemType(4, R.layout.item_my_collection);
        addItemType(6, R.layout.item_my_collection);
        addItemType(7, R.layout.item_my_collection);
        addItemType(8, R.layout.default_empty_view);
        addItemType(9, R.layout.default_error_view);
    }


    @Override
    protected void convert(BaseViewHolder holder, NewsListItem item) {
        switch (item.getItemType()) {
            // Empty and placeholder rows are static layouts with nothing to bind.
            case 8:
                break;
            case 9:
                TextView refresh = holder.getView(R.id.refresh);
                // The refresh click is attached only if the listener exists at bind time; set it
                // after binding and this row stays without a click until it is bound again.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorListener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    });
                }
                break;
            case 0:
                break;
            case 1:
            case 7:
                // These types show no picture
                ImageView image2 = holder.getView(R.id.collection_pic);
                // Types 1 and 7 hide the picture and show only title, source institution and time.
                image2.setVisibility(View.GONE);
                holder.setText(R.id.collection_title, item.getTitle());
                holder.setText(R.id.collection_author, item.getInstitution());
                holder.setText(R.id.collection_time, item.getTime());
                LinearLayout delete2 = holder.getView(R.id.menu_delete);
                LinearLayout click_area2 = (LinearLayout) holder.getView(R.id.click_area);
                click_area2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                delete2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delete_listener != null) {
                            // Delete reports getAdapterPosition, the row's place in the adapter's
                            // data, which suits removing that entry; item clicks report the layout
                            // position.
                            delete_listener.OnMyClick(v, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            // This branch covers types 2, 3, 4, 5 and 6, which show a picture.
            default:
                holder.setText(R.id.collection_title, item.getTitle());
                holder.setText(R.id.collection_author, item.getInstitution());
                holder.setText(R.id.collection_time, item.getTime());
                ImageView image = holder.getView(R.id.collection_pic);
                // The picture is made visible explicitly, so its state never depends on what the
                // layout or a previous binding left.
                image.setVisibility(View.VISIBLE);
                if (item.getImageList().size() > 0 && !TextUtils.isEmpty(item.getImageList().get(0))) {
                    if (activity != null && item.getImageList().size() > 0)
                        ImageLoadUtil.displayImage(activity, item.getImageList().get(0), image, GlideOption.getInstance().getOption());
                } else {
                    // Rows are recycled, so clearing the image when there is no usable first URL
                    // keeps the old picture of a reused row from showing.
                    image.setImageResource(0);
                }
                LinearLayout delete = holder.getView(R.id.menu_delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delete_listener != null) {
                            delete_listener.OnMyClick(v, holder.getAdapterPosition());
                        }
                    }
                });
                LinearLayout click_area = (LinearLayout) holder.getView(R.id.click_area);
                click_area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                break;
        }
    }

    /**
     * The listener is read when a delete tap happens, so setting it after rows are bound still
     * works.
     */
    public void setDeleteClickListener(MyItemClickListener listener) {
        this.delete_listener = listener;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before the error row is bound, because convert checks it only during binding.
     */
    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }

}
