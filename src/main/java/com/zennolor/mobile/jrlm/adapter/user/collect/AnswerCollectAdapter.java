/*
 * Lists the user's collected answers, one AskBaseListItem per row. Item type 1 is an answer entry,
 * 0 an empty placeholder and 2 an error placeholder. Entry rows show the trimmed answer title and
 * the date. Report-area taps go to the delete listener and click-area taps to the item listener,
 * while error rows send refresh taps to the error listener. The host sets every callback through a
 * setter, and each receives the tapped view and the row's position.
 */
package com.zennolor.mobile.jrlm.adapter.user.collect;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.ask.AskBaseListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class AnswerCollectAdapter extends BaseMultiItemQuickAdapter<AskBaseListItem, BaseViewHolder> implements LoadMoreModule {
    Fragment fragment;
    private MyItemClickListener listener, delete_listener, errorListener;

    public AnswerCollectAdapter(Fragment fragment, List<AskBaseListItem> list) {
        super(list);
        this.fragment = fragment;
        setTypeView();
    }

    private void setTypeView() {
        addItemType(1, R.layout.item_user_ask_collect);
        addItemType(0, R.layout.default_empty_view);
        addItemType(2, R.layout.default_error_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, AskBaseListItem item) {
        // Type 0 falls through to default, so the empty layout stays as inflated.
        switch (item.getItemType()) {
            // collected answer item
            case 1:
                // trim removes leading and trailing whitespace before display. A null title here
                // would throw a NullPointerException, so entry rows need a title.
                helper.setText(R.id.title, item.getAnswerTitle().trim());
                helper.setText(R.id.time, item.getWhole());
                RelativeLayout report = helper.getView(R.id.report);
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (delete_listener != null) {
                            // This passes the adapter position, while the row tap below passes the
                            // layout position.
                            delete_listener.OnMyClick(view, helper.getAdapterPosition());
                        }
                    }
                });
                RelativeLayout clickView = helper.getView(R.id.click_area);
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    }
                });
                break;
            // error view
            case 2:
                TextView refresh = helper.getView(R.id.refresh);
                // The listener is attached only if it is already set when the error row is bound.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void setDeleteClickListener(MyItemClickListener delete_listener) {
        this.delete_listener = delete_listener;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setErrorClickListener(MyItemClickListener errorListener) {
        this.errorListener = errorListener;
    }
}
