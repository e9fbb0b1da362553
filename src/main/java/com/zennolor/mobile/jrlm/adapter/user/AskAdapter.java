/*
 * Lists questions as rows with a status badge and a report control, along with error and empty
 * rows, paged through LoadMoreModule. For the signed-in user's own list (isMe), the badge is
 * shown, and the question's state picks its text, colour and background and decides whether the
 * report control stays visible. For another user's list, the badge is hidden, and the control is
 * hidden only on questions the signed-in user asked. Colours and drawables come from
 * SkinCompatResources, and strings come from the Fragment.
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
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class AskAdapter extends BaseMultiItemQuickAdapter<AskListItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * Gets report-control clicks with the adapter position read at click time, so it may be set at
     * any point.
     */
    private MyItemClickListener delete_listener;
    /**
     * Checked when the error row is bound; set it first, or that row's refresh button gets no
     * handler.
     */
    private MyItemClickListener errorListener;
    Fragment fragment;
    private boolean isMe;


    /**
     * convert reads fragment's context for skin colours and drawables, and its strings for the
     * badge text.
     */
    public AskAdapter(Fragment fragment, List<AskListItem> data, boolean isMe) {
        super(data);
        this.fragment = fragment;
        this.isMe = isMe;
        setTypeView();
    }

    private void setTypeView() {
        // Question rows use type 2. AskListItem.ERROR must differ from 2, because convert uses
        // both as case labels in one switch.
        addItemType(2, R.layout.item_user_ask_collect);
        addItemType(AskListItem.ERROR, R.layout.default_error_view);
        addItemType(AskListItem.EMPTY, R.layout.default_empty_view);

    }

    @Override
    protected void convert(BaseViewHolder holder, AskListItem item) {
        switch (item.getItemType()) {
            case 2:
                TextView logo = holder.getView(R.id.logo);
                RelativeLayout report = holder.getView(R.id.report);
                // isMe shows both views up front, and the state switch below may hide the report
                // control again.
                if (isMe) {
                    report.setVisibility(View.VISIBLE);
                    logo.setVisibility(View.VISIBLE);
                } else {
                    logo.setVisibility(View.GONE);
                    if (item.getUserBean().getUserId() == TodaysApplication.getInstance().getUser_2().getUserId())
                        report.setVisibility(View.GONE);
                    else
                        report.setVisibility(View.VISIBLE);
                }
                // Runs after the isMe block, so for isMe it has the final say on the report
                // control: state 0 (wait) and 2 (reject) show it, and 1 (pass) hides it. For other
                // users' lists, the badge is still styled here even though it is gone.
                switch (item.getQuestionState()) {
                    case 0:
                        logo.setTextColor(SkinCompatResources.getColor(fragment.getContext(), R.color.little_green));
                        logo.setBackground(SkinCompatResources.getDrawable(fragment.getContext(), R.drawable.shape_corner_border_4dp_full_littlegreen));
                        logo.setText(fragment.getString(R.string.wait));
                        if (isMe) report.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        logo.setTextColor(SkinCompatResources.getColor(fragment.getContext(), R.color.main_color));
                        logo.setBackground(SkinCompatResources.getDrawable(fragment.getContext(), R.drawable.shape_corner_border_4dp_full_green));
                        logo.setText(fragment.getString(R.string.pass));
                        if (isMe) report.setVisibility(View.GONE);
                        break;
                    case 2:
                        logo.setTextColor(SkinCompatResources.getColor(fragment.getContext(), R.color.count));
                        logo.setBackground(SkinCompatResources.getDrawable(fragment.getContext(), R.drawable.shape_corner_border_4dp_full_red));
                        logo.setText(fragment.getString(R.string.reject));
                        if (isMe) report.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delete_listener != null)
                            delete_listener.OnMyClick(v, holder.getAdapterPosition());
                    }
                });
                holder.setText(R.id.time, item.getWhole());
                holder.setText(R.id.title, item.getQuestionTitle());
                break;
            case AskListItem.ERROR:
                TextView refresh = holder.getView(R.id.refresh);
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

    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }

    public void setDeleteClickListener(MyItemClickListener listener) {
        this.delete_listener = listener;
    }
}
