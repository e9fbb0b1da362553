/*
 * Lists the user's comments on answers, each with its answer title, content and a time label,
 * along with an error row and an empty row. Item type 0 is the comment, type 1 is the error view
 * with a retry button, and type 2 is the empty view, which needs no binding. Taps on a comment and
 * on its delete button go to separate host callbacks, each given the row's layout position read at
 * tap time.
 */
package com.zennolor.mobile.jrlm.adapter.ask;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.AnswerDetailListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class MyAskCommnetAdapter extends BaseMultiItemQuickAdapter<AnswerDetailListItem, BaseViewHolder> implements LoadMoreModule {
    Fragment fragment;

    public MyAskCommnetAdapter(Fragment fragment, List<AnswerDetailListItem> list) {
        super(list);
        this.fragment = fragment;
        setTypeView();
    }

    private void setTypeView() {
        addItemType(0, R.layout.item_user_answer_comment);
        addItemType(1, R.layout.default_error_view);
        addItemType(2, R.layout.default_empty_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerDetailListItem item) {
        int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                helper.setText(R.id.sign, R.string.answer_title);
                helper.setText(R.id.time, item.getWhole());
                helper.setText(R.id.comment, item.getContent());
                // The answer title is trimmed of surrounding whitespace before display.
                helper.setText(R.id.title, item.getAnswerTitle().trim());
                RelativeLayout click = helper.getView(R.id.click_area);
                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The layout position is read when tapped, so the index stays right
                            // after earlier rows are deleted without rebinding this one.
                            listener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    }
                });
                RelativeLayout delete = helper.getView(R.id.delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteListener!=null){
                            // Deletion itself is left to the host; this only reports which row's
                            // delete button was tapped.
                            deleteListener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    }
                });
                break;
            case 1:
                TextView reresh = helper.getView(R.id.refresh);
                // Retry is wired only if errorListener was set before this row bound; setting it
                // later has no effect until the row binds again.
                if (errorListener != null) {
                    reresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Host callbacks stored by the setters below; the click and delete handlers check for null
     * when tapped, so they may be set at any time.
     */
    private MyItemClickListener listener;
    private MyItemClickListener deleteListener;
    private MyItemClickListener errorListener;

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
