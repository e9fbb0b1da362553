/*
 * Lists a user's answers, plus an error row with a refresh button and an empty row, paged through
 * LoadMoreModule. Each answer row shows its title and time text, and a report control. The
 * control's visibility depends on isMe and on whether the answer's author is the signed-in user
 * held by TodaysApplication. Clicks on the report control, the row and the refresh button go to
 * three separate listeners, which the host sets after construction.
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
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.ask.AskBaseListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class AnswerAdapter extends BaseMultiItemQuickAdapter<AskBaseListItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * The row-click listener is checked at click time, so it can be set before or after rows are
     * bound.
     */
    private MyItemClickListener listener;
    /**
     * Receives clicks on the report control, with the adapter position read at click time.
     */
    private MyItemClickListener delete_listener;
    private MyItemClickListener errorListener;
    Fragment fragment;
    /**
     * When true, the report control is shown on every answer row regardless of author.
     */
    private boolean isMe;


    public AnswerAdapter(Fragment fragment, List<AskBaseListItem> data, boolean isMe) {
        super(data);
        this.fragment = fragment;
        this.isMe = isMe;
        setTypeView();
    }

    /**
     * Type 1 is an answer row, 2 the error view with a refresh button, and 0 the empty view, which
     * convert leaves unbound.
     */
    private void setTypeView() {
        addItemType(1, R.layout.item_user_ask_collect);
        addItemType(2, R.layout.default_error_view);
        addItemType(0, R.layout.default_empty_view);

    }


    @Override
    protected void convert(BaseViewHolder holder, AskBaseListItem item) {
        switch (item.getItemType()) {
            case 1:
                holder.setText(R.id.title, item.getAnswerTitle());
                holder.setText(R.id.time, item.getWhole());
                RelativeLayout report = holder.getView(R.id.report);

                // For another user's list, the control is hidden on rows whose author id equals
                // the signed-in user's id, and shown on all others.
                if (isMe)
                    report.setVisibility(View.VISIBLE);
                else {
                    if (item.getUserBean().getUserId() == TodaysApplication.getInstance().getUser_2().getUserId())
                        report.setVisibility(View.GONE);
                    else
                        report.setVisibility(View.VISIBLE);
                }

                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delete_listener != null)
                            delete_listener.OnMyClick(v, holder.getAdapterPosition());
                    }
                });
                RelativeLayout click_area = holder.getView(R.id.click_area);
                click_area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                break;
            case 2:
                TextView refresh = holder.getView(R.id.refresh);
                // Unlike the row listeners, this one is checked at bind time, so it must be set
                // before the error row is bound.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorListener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    });
                }
                break;
            default:
                break;
        }


    }

    public void setDeleteClickListener(MyItemClickListener listener1) {
        this.delete_listener = listener1;
    }

    public void setMyItemClickListener(MyItemClickListener listener1) {
        this.listener = listener1;
    }

    public void setErrorClickListener(MyItemClickListener listener1) {
        this.errorListener = listener1;
    }
}
