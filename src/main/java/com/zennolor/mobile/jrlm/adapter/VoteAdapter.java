/*
 * Binds each VoteProgress to the Vote view in its row, passing the item's percentage, the tag text
 * of its vote tag and whether it has been voted. Rows come from layout_item_vote, and the holder
 * looks up its views once.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.VoteProgress;
import com.zennolor.mobile.jrlm.ui.Vote;

import java.util.List;

public class VoteAdapter extends BaseQuickAdapter<VoteProgress, VoteAdapter.ViewHolder> {

    public VoteAdapter(Context context, List<VoteProgress> data) {
        super(R.layout.layout_item_vote, data);
    }

    @Override
    protected void convert(ViewHolder helper, VoteProgress item) {
        // getVoteTag() is dereferenced directly, so every item needs a non-null vote tag.
        helper.vote.setData(item.getPercentage(), item.getVoteTag().getTag(), item.isVoted());
    }

    public static class ViewHolder extends BaseViewHolder {

        public LinearLayout ll;
        public Vote vote;

        public ViewHolder(View itemView) {
            super(itemView);
            ll=itemView.findViewById(R.id.ll);
            vote=itemView.findViewById(R.id.vote);
        }
    }
}
