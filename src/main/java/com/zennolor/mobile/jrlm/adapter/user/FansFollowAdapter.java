/*
 * Lists users, each row showing an avatar, name, level badge, answer and follower counts and a
 * follow button, plus empty and error rows, paged through LoadMoreModule. The follow button has
 * two states driven by the item. When isClickAble is true, it shows an add or cancel label chosen
 * by ifFollow. When false, it disables itself and runs a progress spinner coloured to match
 * ifFollow. Button clicks go to the listener set through setOnFollowClickListener with the row's
 * layout position. The list kept from the constructor decides which row hides its bottom divider.
 */
package com.zennolor.mobile.jrlm.adapter.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.cpv.CircularProgressView;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class FansFollowAdapter extends BaseMultiItemQuickAdapter<InterestedVips, BaseViewHolder> implements LoadMoreModule {
    /**
     * Context for avatar loading, skin resources and the count suffix strings.
     */
    private Activity activity;
    private MyItemClickListener errorListener;
    /**
     * The list given to the constructor, used only to find the last row for the divider.
     */
    private List<InterestedVips> lst;
    private MyItemClickListener userHeadListener;

    public FansFollowAdapter(Activity activity, List<InterestedVips> data) {
        super(data);
        this.activity = activity;
        this.lst = data;
        setTypeView();
    }

    /**
     * Type 6 is a user row, 8 the empty view (left unbound by convert), and 9 the error view.
     */
    private void setTypeView() {
        addItemType(6, R.layout.ask_item_vip_item);
        addItemType(8, R.layout.default_empty_view);
        addItemType(9, R.layout.default_error_view);
    }

    @Override
    protected void convert(BaseViewHolder holder, InterestedVips item) {
        switch (item.getItemType()) {
            case 6:
                SkinCompatCircleImageView user_head = holder.getView(R.id.user_head);
                // Loads the avatar only for a non-empty URL; otherwise it clears the image left by
                // a recycled row.
                if (!TextUtils.isEmpty(item.getUserBean().getUserImge())) {
                    ImageLoadUtil.displayImage(activity, item.getUserBean().getUserImge(), user_head, GlideOption.getInstance().getOption());
                } else {
                    user_head.setImageResource(0);
                }
                holder.setText(R.id.user_name, item.getUserBean().getUserName());
                ImageView vip = holder.getView(R.id.vip);
                RelativeLayout btn = holder.getView(R.id.btn);
                TextView dot = holder.getView(R.id.dot);
                TextView answer = holder.getView(R.id.answer);
                TextView follow = holder.getView(R.id.follow);
                // The first branch hides the badge and makes the button, dot and follower count
                // INVISIBLE, so they keep their space. Level 2 shows them all, except the button
                // on the signed-in user's own row. Any other level sets none of these views.
                switch (item.getUserBean().getUserLevel()) {
                    case 0:
                        // level 0 is shown like level 1
                    case 1:
                        vip.setVisibility(View.GONE);
                        btn.setVisibility(View.INVISIBLE);
                        dot.setVisibility(View.INVISIBLE);
                        follow.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        vip.setVisibility(View.VISIBLE);
                        dot.setVisibility(View.VISIBLE);
                        follow.setVisibility(View.VISIBLE);
                        if (item.getUserBean().getUserId() == TodaysApplication.getInstance().getUser_2().getUserId())
                            btn.setVisibility(View.INVISIBLE);
                        else
                            btn.setVisibility(View.VISIBLE);
                        break;

                }
                // Each count is followed by its localized suffix, for example 12 answers give 12
                // plus the people_answer string.
                answer.setText(item.getAnswerNum() + this.activity.getString(R.string.people_answer));
                follow.setText(item.getFollowNum() + this.activity.getString(R.string.people_follow));
                TextView add_follow = holder.getView(R.id.add_follow);
                TextView cancel_follow = holder.getView(R.id.cancel_follow);
                CircularProgressView progressView = holder.getView(R.id.progress_view);

                // Both the listener and the position are read at click time, so the listener can
                // be set after binding.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userHeadListener != null)
                            userHeadListener.OnMyClick(v, holder.getLayoutPosition());
                    }
                });

                // Idle state: no spinner, background cleared and button enabled. ifFollow 0 shows
                // the add label, and any other value shows the cancel label.
                if (item.isClickAble()) {
                    progressView.setVisibility(View.GONE);
                    btn.setBackgroundResource(0);
                    btn.setClickable(true);
                    if (item.getIfFollow() == 0) {
                        add_follow.setVisibility(View.VISIBLE);
                        cancel_follow.setVisibility(View.GONE);
                    } else {
                        add_follow.setVisibility(View.GONE);
                        cancel_follow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Pending state: the button is disabled and both labels are hidden. The
                    // background and spinner colour follow ifFollow, with 0 using the add-follow
                    // border and white spinner, and other values the cancel style.
                    btn.setClickable(false);
                    add_follow.setVisibility(View.GONE);
                    cancel_follow.setVisibility(View.GONE);
                    if (item.getIfFollow() == 0) {
                        btn.setBackground(SkinCompatResources.getDrawable(activity, R.drawable.ic_btn_add_follow_boder));
                        progressView.setColor(SkinCompatResources.getColor(activity, R.color.tuji_white));
                    } else {
                        btn.setBackground(SkinCompatResources.getDrawable(activity, R.drawable.ic_btn_cancel_follow));
                        progressView.setColor(SkinCompatResources.getColor(activity, R.color.cancel_follow_stroke));
                    }
                    progressView.setVisibility(View.VISIBLE);
                    progressView.startAnimation();
                }
                View bottom_line = holder.getView(R.id.bottom_line);
                // The divider is hidden only on the last row of lst, e.g. with 10 items only
                // position 9 hides it.
                if (holder.getLayoutPosition() == lst.size() - 1) {
                    bottom_line.setVisibility(View.GONE);
                } else {
                    bottom_line.setVisibility(View.VISIBLE);
                }
                break;

            case 9:
                TextView refresh = holder.getView(R.id.refresh);
                // Wired only if the error listener exists at bind time.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorListener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    });
                }
                break;
        }


    }

    /**
     * Set this before the error row binds, or its refresh button gets no handler.
     */
    public void setErrorClickListener(MyItemClickListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Stores userHeadListener, which receives clicks on the follow button btn.
     */
    public void setOnFollowClickListener(MyItemClickListener listener) {
        this.userHeadListener = listener;
    }
}
