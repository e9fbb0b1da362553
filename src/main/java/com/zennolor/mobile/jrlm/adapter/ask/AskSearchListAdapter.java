/*
 * Shows question search results as title rows with an answer count, plus an empty placeholder, in
 * a list that supports loading more. Types 1 and 2 share one layout and one binding. A row tap
 * goes to the host's answer listener with the row's current layout position.
 */
package com.zennolor.mobile.jrlm.adapter.ask;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class AskSearchListAdapter extends BaseMultiItemQuickAdapter<AskListItem, BaseViewHolder> implements LoadMoreModule {
    private Activity activity;

    public AskSearchListAdapter(Activity activity, List<AskListItem> list) {
        super(list);
        this.activity=activity;
        setTypeView();
    }

    private void setTypeView() {
        // The empty type gets a layout but no binding in convert.
        addItemType(1, R.layout.item_ask_search);
        addItemType(2, R.layout.item_ask_search);
        addItemType(AskListItem.EMPTY,R.layout.item_search_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, AskListItem item) {
        switch (item.getItemType()){
            case 1:
            case 2:
                helper.setText(R.id.title,item.getQuestionTitle());
                // The count is followed by a fixed text suffix; for example, 3 answers display as
                // 3 and that suffix.
                helper.setText(R.id.answer,item.getAnswerNum()+"条回答");
                helper.getView(R.id.click_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Null-checked and read at tap time, so the listener may be set after rows
                       // bind, and the layout position stays correct after rows above are added or
                       // removed.
                       if (answerListener!=null){
                           answerListener.OnMyClick(view,helper.getLayoutPosition());
                       }
                    }
                });
                break;
        }
    }

    private  MyItemClickListener answerListener;
    public void setAnswerListener(MyItemClickListener answerListener) {
        this.answerListener = answerListener;
    }
    private MyItemClickListener errorListener;

}
