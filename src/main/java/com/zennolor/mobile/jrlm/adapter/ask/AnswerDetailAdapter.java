/*
 * Binds each AnswerDetailListItem to one item_answer_detail row, showing the commenter's avatar,
 * name, VIP badge, comment text and creation date. A tap on the row's more area goes to the
 * listener set through setDeleteListener. A tap on the avatar opens UserPreviewAcitivty for any
 * user other than the signed-in one. LoadMoreModule lets the list page in further items.
 */
package com.zennolor.mobile.jrlm.adapter.ask;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.user.UserPreviewAcitivty;
import com.zennolor.mobile.jrlm.entity.AnswerDetailListItem;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class AnswerDetailAdapter extends BaseQuickAdapter<AnswerDetailListItem, AnswerDetailAdapter.ViewHolder> implements LoadMoreModule {
    private Activity activity;
    /**
     * Receives taps on a row's more area. It is set through setDeleteListener and read only when a
     * tap happens, so it must be set before any row is tapped.
     */
    private MyItemClickListener listener;

    public AnswerDetailAdapter(Activity activity, List<AnswerDetailListItem> data) {
        super(R.layout.item_answer_detail, data);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, AnswerDetailListItem item) {
        if (!TextUtils.isEmpty(item.getUserBean().getUserImge())) {
            ImageLoadUtil.displayImage(activity, item.getUserBean().getUserImge(), holder.user_head, (GlideOption.getInstance().getOption()));
        } else {
            // Resource 0 clears the drawable, so a recycled row does not keep the previous user's
            // avatar.
            holder.user_head.setImageResource(0);
        }
        holder.user_name.setText(item.getUserBean().getUserName());
        if (item.getUserBean().isASKVip()) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }
        // Type 1 shows the raw content string; any other type shows whatever getBuilder returns.
        if (item.getCommentType() == 1) {
            holder.answer.setText(item.getContent());
        } else {
            holder.answer.setText(item.getBuilder());
        }
        holder.date.setText(Utils.stampToDate(item.getCommentCreatedTime(), "yyyy/MM/dd"));

        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not when it is bound, and is always
                // reduced by one: layout position 3 is reported as index 2.
                listener.OnMyClick(v, holder.getLayoutPosition() - 1);
            }
        });

        holder.user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own avatar does nothing; only an author id that differs from the
                // current user's id opens the preview.
                if (item.getUserBean().getUserId() != TodaysApplication.getInstance().getUser_2().getUserId()) {
                    Intent userInfo = new Intent(activity, UserPreviewAcitivty.class);
                    InterestedVips interestedVips = new InterestedVips();
                    interestedVips.setRequest(true);
                    interestedVips.setUserBean(item.getUserBean());
                    // The preview gets the user under the extra key userInfo, wrapped in an
                    // InterestedVips whose request flag is set to true.
                    userInfo.putExtra("userInfo", interestedVips);
                    activity.startActivity(userInfo);
                }
            }
        });
    }

    /**
     * Looks up each row view once, when the row is inflated, so convert only has to assign
     * content.
     */
    public class ViewHolder extends BaseViewHolder {
        SkinCompatCircleImageView user_head;
        TextView user_name;
        RelativeLayout rl_more;
        ImageView more;
        TextView answer;
        TextView date;
        ImageView vip;

        public ViewHolder(View view) {
            super(view);
            user_head = (SkinCompatCircleImageView) view.findViewById(R.id.user_head);
            user_name = (TextView) view.findViewById(R.id.user_name);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            more = (ImageView) view.findViewById(R.id.more);
            answer = (TextView) view.findViewById(R.id.answer);
            date = (TextView) view.findViewById(R.id.date);
            vip = (ImageView) view.findViewById(R.id.vip);
        }
    }

    public void setDeleteListener(MyItemClickListener listener) {
        this.listener = listener;
    }
}
