/*
 * Binds UserItem rows to a RecyclerView and picks each row's layout from its item type: 4 is a
 * message, 5 an empty placeholder and 6 an error placeholder. Only message rows get data. The
 * placeholder layouts are shown as inflated.
 */
package com.zennolor.mobile.jrlm.adapter.user;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.UserItem;

import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<UserItem, BaseViewHolder> implements LoadMoreModule {

    Fragment fragment;

    public MessageAdapter(Fragment fragment , List<UserItem> list){
        super(list);
        this.fragment = fragment;
        setTypeView();
    }

    private void setTypeView() {
        addItemType(4, R.layout.item_user_msg);
        addItemType(6, R.layout.default_error_view);
        addItemType(5, R.layout.default_empty_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserItem item) {
        switch (item.getItemType()) {
            // message item
            case 4:
                helper.setText(R.id.content,item.getContent());
                break;
            // Types 5 and 6 land here and keep their layouts unchanged.
            default:
                break;
        }
    }
}
