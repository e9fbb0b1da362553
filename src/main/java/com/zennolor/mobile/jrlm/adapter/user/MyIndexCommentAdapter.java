/*
 * Shows the user's comments in a RecyclerView, one row per Comment, with the item type choosing
 * the layout: 1 is a comment, 0 an empty placeholder and 6 an error placeholder. convert fills
 * comment rows with date, text and title, and wires an open area and a delete area. Error rows get
 * a refresh button instead. Each tap goes to a MyItemClickListener that the host sets through a
 * setter, along with the row's position.
 */
package com.zennolor.mobile.jrlm.adapter.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class MyIndexCommentAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> implements LoadMoreModule {
    /**
     * These three optional callbacks handle the row tap, the delete tap and the error refresh, and
     * any of them may stay null.
     */
    private MyItemClickListener listener,deleteListener,errorListener;
    Fragment fragment;
    public MyIndexCommentAdapter(Fragment fragment , List<Comment> list){
        super(list);
        this.fragment = fragment;
        setTypeView();
    }

    private void setTypeView() {
        addItemType(1, R.layout.item_user_answer_comment);
        addItemType(6, R.layout.default_error_view);
        addItemType(0, R.layout.default_empty_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        switch (item.getItemType()) {
            // error view
            case 6:
                TextView refresh = helper.getView(R.id.refresh);
                // The error listener is checked at bind time, so it must be set before the error
                // row is bound. If it is not, the refresh view has no handler until the row is
                // bound again.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at tap time, not at bind time, so it follows
                            // rows that have moved since binding.
                            errorListener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    });
                }
                break;
            // comment item
            case 1:
                helper.setText(R.id.time,item.getCommentdate());
                helper.setText(R.id.comment,item.getCommentDetail());
                helper.setText(R.id.title,item.getTitle());
                RelativeLayout clickView = helper.getView(R.id.click_area);
                // Unlike the error row, this handler is always attached and checks for null on
                // each tap, so its listener can be set at any time.
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    }
                });
                RelativeLayout delete = helper.getView(R.id.delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteListener != null) {
                            deleteListener.OnMyClick(view,helper.getLayoutPosition());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteClickListener(MyItemClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    public void setErrorClickListener(MyItemClickListener errorListener) {
        this.errorListener = errorListener;
    }
}
