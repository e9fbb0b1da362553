/*
 * Renders activity comments in a list with the library's load-more support. Each row shows the
 * commenter's avatar and name and the comment body. The body is plain text when commentType is 1
 * and otherwise comes from the item's builder. Tapping the more area forwards the row's layout
 * position minus one to the listener from setDeleteListener. Tapping the avatar opens
 * UserPreviewAcitivty for the commenter, unless their id matches the user from TodaysApplication's
 * getUser_2().
 */
package com.zennolor.mobile.jrlm.adapter.act;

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
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.act.ActCommentItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * Description:活动详情评论
 */
public class ActCommentAdapter extends BaseQuickAdapter<ActCommentItem, ActCommentAdapter.ViewHolder> implements LoadMoreModule {

    private MyItemClickListener listener;
    private Activity activity;

    public ActCommentAdapter(Activity activity, List<ActCommentItem> list) {
        super(R.layout.item_act_comment, list);
        this.activity=activity;
    }



    @Override
    protected void convert(final ViewHolder holder, final ActCommentItem item) {

        ImageView vip = (ImageView) holder.getView(R.id.vip);


        // Resource 0 clears the image when there is no URL, so a recycled row does not keep
        // another user's avatar.
        if (!TextUtils.isEmpty(item.getUserBean().getUserImge())) {
            ImageLoadUtil.displayImage(activity, item.getUserBean().getUserImge(),
                    holder.user_head, GlideOption.getInstance().getOption());
        } else {
            holder.user_head.setImageResource(0);
        }


        holder.user_name.setText(item.getUserBean().getUserName());



        if (item.getUserBean().isACTVip()){
            vip.setVisibility(View.GONE);
        }else {
            vip.setVisibility(View.GONE);
        }


        // commentType 1 shows the raw comment text. Every other type shows whatever getBuilder()
        // returns instead.
        if (item.getCommentType()==1){
            holder.comment.setText(item.getCommentDes());
        }else {
            holder.comment.setText(item.getBuilder());
        }





        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracts one before calling the listener; for example, the row at layout
                // position 3 reports 2. The position is read at click time, and the listener has
                // to be set before this area can be tapped.
                listener.OnMyClick(view,holder.getLayoutPosition()-1);
            }
        });


        holder.user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The preview opens only when the commenter's id differs from the signed-in user's
                // id. Tapping your own avatar does nothing.
                if (item.getUserBean().getUserId()!= TodaysApplication.getInstance().getUser_2().getUserId()){

                    Intent intent=new Intent(activity, UserPreviewAcitivty.class);
                    // The commenter's profile is wrapped in an InterestedVips with request set to
                    // true and sent under the "userInfo" extra.
                    InterestedVips interestedVips=new InterestedVips();
                    interestedVips.setRequest(true);
                    interestedVips.setUserBean(item.getUserBean());
                    intent.putExtra("userInfo",interestedVips);
                    activity.startActivity(intent);


                }

            }
        });


    }

    /**
     * Looks up the row's views once when the holder is created, so convert does not search the
     * layout on every bind.
     */
    public static class ViewHolder extends BaseViewHolder {

        SkinCompatCircleImageView user_head;
        TextView user_name;
        RelativeLayout rl_more;
        ImageView more;
        TextView comment;

        public ViewHolder(View view) {
            super(view);
            user_head = view.findViewById(R.id.user_head);
            user_name = view.findViewById(R.id.user_name);
            rl_more = view.findViewById(R.id.rl_more);
            more = view.findViewById(R.id.more);
            comment = view.findViewById(R.id.comment);
        }
    }

    public void setDeleteListener(MyItemClickListener listener) {
        this.listener = listener;
    }
}
