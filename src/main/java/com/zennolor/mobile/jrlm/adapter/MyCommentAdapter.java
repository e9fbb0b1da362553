/*
 * Shows a user's comments in a list, picking a layout per item type: type 0 uses default_page,
 * type 8 the empty view, type 9 the error view, and every other registered type the
 * item_my_comment row. convert fills each comment row with text and an avatar, then hooks its
 * click area and its delete view to two listeners. Those listeners get the holder's layout
 * position when the tap happens. On an error row, the refresh view goes to a third listener, but
 * only if that listener was already set when the row was bound.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.util.GlideOption;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class MyCommentAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {
    /**
     * Receives taps on a comment row's click_area, with the row's layout position taken at the
     * moment of the tap.
     */
    private MyItemClickListener listener;
    /**
     * Receives taps on a row's delete view, in the same form as the row listener.
     */
    private MyItemClickListener deleteListener;
    /**
     * Receives taps on the refresh view of a type 9 row. It is checked when the row binds, not
     * when it is tapped.
     */
    private MyItemClickListener errorListener;
    private Activity activity;

    public MyCommentAdapter(Activity activity, List<Comment> data) {
        super(data);
        this.activity = activity;
        // The item types must be registered before the first bind, so the constructor registers
        // them right after the data is handed to the base class.
        setTypeView();
    }

    private void setTypeView() {
        addItemType(0, R.layout.default_page);
        addItemType(1, R.layout.item_my_comment);
        addItemType(2, R.layout.item_my_comment);
        addItemType(5, R.layout.item_my_comment);
        addItemType(3, R.layout.item_my_comment);
        addItemType(4, R.layout.item_my_comment);
        addItemType(6, R.layout.item_my_comment);
        addItemType(7, R.layout.item_my_comment);
        addItemType(8, R.layout.default_empty_view);
        addItemType(9, R.layout.default_error_view);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Comment item) {
        switch (item.getItemType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            // The default label shares this branch, so any type other than 0, 8 and 9 is bound as
            // a comment row.
            default:
                holder.setText(R.id.nick_name, item.getNickName());
                holder.setText(R.id.time, item.getCommentdate());
                holder.setText(R.id.comment, item.builder);
                holder.setText(R.id.title, item.getTitle());
                holder.setText(R.id.author, item.getInstitution());
                CircleImageView img = holder.getView(R.id.user_head);
                img.setVisibility(View.VISIBLE);

                // With an empty avatar address, the image is cleared with resource 0, so a
                // recycled row does not keep the previous user's face. With no activity, nothing
                // is loaded and the old image stays.
                if (!TextUtils.isEmpty(item.getUserFace())) {
                    if (activity != null) {
                        ImageLoadUtil.displayImage(activity, item.getUserFace(), img, GlideOption.getInstance().getOption());
                    }
                } else {
                    img.setImageResource(0);
                }

                LinearLayout linearLayout = holder.getView(R.id.click_area);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The layout position is read inside the tap handler, so the index
                            // matches where the row sits now, even if rows moved after it was
                            // bound.
                            listener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                TextView textView = holder.getView(R.id.delete);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                break;
            case 0:
            case 8:
                break;
            case 9:
                TextView refresh = holder.getView(R.id.refresh);
                // A listener set after the error row has bound gives refresh no handler until the
                // row binds again.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorListener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    });
                }
                break;
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteClickListener(MyItemClickListener listener) {
        this.deleteListener = listener;
    }

    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }
}
