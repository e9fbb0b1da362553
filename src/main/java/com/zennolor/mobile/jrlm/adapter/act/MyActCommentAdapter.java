/*
 * Shows activity comments in a list with load-more support. Type 0 rows are comments, type 1 is an
 * error view and type 2 an empty view. A comment row shows its time text, comment body and
 * activity title. Taps on the row and on its delete button go to two separate listeners with the
 * holder's layout position, and the error row sends refresh taps to a third. The empty view is not
 * bound.
 */
package com.zennolor.mobile.jrlm.adapter.act;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.act.ActCommentItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class MyActCommentAdapter extends BaseMultiItemQuickAdapter<ActCommentItem, BaseViewHolder> implements LoadMoreModule {

    /**
     * Three independent callbacks for row tap, delete tap and error refresh. Any of them may be
     * null.
     */
    private MyItemClickListener listener, deleteListener,errorListener;
    Fragment fragment;

    public MyActCommentAdapter(Fragment fragment, List<ActCommentItem> list) {
        super(list);
        this.fragment=fragment;
        setTypeView();
    }

    private void setTypeView() {
        addItemType(0, R.layout.item_user_answer_comment);
        addItemType(1, R.layout.default_error_view);
        addItemType(2, R.layout.default_empty_view);
    }

    @Override
    protected void convert(final BaseViewHolder holder, ActCommentItem item) {
        switch (item.getItemType()){
            case 0:
            holder.setText(R.id.time,item.getWhole());
            holder.setText(R.id.comment,item.getCommentDes());
            holder.setText(R.id.title,item.getActTitle());

           final RelativeLayout click_area=holder.getView(R.id.click_area);



            click_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at click time, so a listener set after binding still receives taps
                    // here, unlike on the error row.
                    if (listener != null) {
                        listener.OnMyClick(view, holder.getLayoutPosition());

                    }
                }
            });


            RelativeLayout delete=holder.getView(R.id.delete);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        // The layout position is read at click time, so it stays accurate after
                        // earlier rows are deleted and the list shifts.
                        deleteListener.OnMyClick(view, holder.getLayoutPosition());

                    }
                }
            });
            break;

            case 1:
                final TextView refresh = holder.getView(R.id.refresh);
                // Tested at bind time. If setErrorClickListener is called after this row binds,
                // refresh has no handler until the row binds again.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view, holder.getLayoutPosition());
                        }
                    });
                }break;
        }
    }



    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteClickListener(MyItemClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }
}
