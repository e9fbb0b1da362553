/*
 * Binds a mixed list of Comment rows to seven layouts chosen by each item's type: a tap-to-comment
 * entry, comment bodies, a header, a footer, and loading, empty and error pages. The host creates
 * it with either an Activity or a Fragment, and only that one is kept. Avatar loading and profile
 * navigation fall back to the fragment's activity when no Activity was given. Taps on the entry,
 * footer, reply and report views go to the listener from setOnItemClickListener, while the error
 * page's refresh goes to a separate errorListener. Handlers are attached only when a listener is
 * already present at bind time.
 */
package com.zennolor.mobile.jrlm.adapter.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.user.UserPreviewAcitivty;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.util.GlideOption;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class CommentAdapter extends BaseMultiItemQuickAdapter<Comment, CommentAdapter.ViewHolder> implements LoadMoreModule {

    /**
     * Shared by the entry, footer, reply and report clicks; the receiver tells them apart by the
     * clicked view and the adapter position passed along.
     */
    private MyItemClickListener listener;
    /**
     * Only read by the error page's refresh button.
     */
    private MyItemClickListener errorListener;
    /**
     * Only one of activity and fragment is set, depending on which constructor ran; the other
     * stays null.
     */
    private Activity activity;
    private Fragment fragment;

    public CommentAdapter(Activity activity, List<Comment> data) {
        super(data);
        this.activity = activity;
        setTypeView();

    }

    public CommentAdapter(Fragment fragment, List<Comment> data) {
        super(data);
        this.fragment = fragment;
        setTypeView();
    }

    // 0: click-to-comment entry, 1: comment, 2: header, 3: footer, 4: loading, 5: empty, 6: error
    private void setTypeView() {
        addItemType(0, R.layout.item_pinglun_empty);
        addItemType(2, R.layout.item_pinglun_header);
        addItemType(1, R.layout.item_pinglun_content);
        addItemType(3, R.layout.item_pinglun_footer);
        addItemType(4, R.layout.default_page);
        addItemType(5, R.layout.default_empty_view);
        addItemType(6, R.layout.default_error_view);
    }

    @Override
    protected void convert(ViewHolder holder, Comment item) {
        // Types 2, 4 and 5 have no case here, so their layouts are shown as inflated with nothing
        // bound.
        switch (item.getItemType()) {
            case 0:
                // Checked at bind time: a listener set later reaches this row only after the row
                // is bound again.
                if (listener != null) {
                    LinearLayout click = holder.getView(R.id.click_pinglun);
                    click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition is read when the tap happens, so the position is
                            // current even if rows were inserted or removed after binding.
                            listener.OnMyClick(v, holder.getAdapterPosition());
                        }
                    });
                }
                break;
            case 3:
                TextView sum = holder.getView(R.id.is_all);
                TextView show_all = holder.getView(R.id.show_all);
                // A finished list shows the is_all label and hides the show-all button; otherwise
                // the reverse, and only the button gets a click handler.
                if (item.isEnd) {
                    sum.setVisibility(View.VISIBLE);
                    show_all.setVisibility(View.GONE);
                } else {
                    sum.setVisibility(View.GONE);
                    show_all.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        show_all.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.OnMyClick(v, holder.getAdapterPosition());
                            }
                        });
                    }
                }
                break;
            case 1:
                ImageView vip = holder.getView(R.id.vip);
                // An empty avatar URL clears the image with resource 0, so a recycled holder does
                // not keep the previous user's face.
                if (!TextUtils.isEmpty(item.getUserFace())) {
                    if (activity != null) {
                        ImageLoadUtil.displayImage(activity, item.getUserFace(), holder.head, GlideOption.getInstance().getOption());
                    } else {
                        ImageLoadUtil.displayImage(fragment.getActivity(), item.getUserFace(), holder.head, GlideOption.getInstance().getOption());
                    }

                } else {
                    holder.head.setImageResource(0);
                }
                holder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the signed-in user's own avatar does nothing; any other user's
                        // avatar opens a profile preview.
                        if (item.getUserId() != TodaysApplication.getInstance().getUser_2().getUserId()) {
                            // the adapter may have been created with a fragment instead of an activity
                            Activity host = activity != null ? activity : fragment.getActivity();
                            if (host == null) {
                                return;
                            }
                            Intent intent = new Intent(host, UserPreviewAcitivty.class);
                            // The preview gets a minimal UserInfo built from the comment's own
                            // fields, wrapped in InterestedVips with the request flag set, under
                            // the extra key userInfo.
                            InterestedVips vips = new InterestedVips();
                            vips.setRequest(true);
                            UserInfo info = new UserInfo();
                            info.setUserId(item.getUserId());
                            info.setUserLevel(item.getUserLevel());
                            info.setUserName(item.getNickName());
                            info.setUserImge(item.getUserFace());
                            vips.setUserBean(info);
                            intent.putExtra("userInfo", vips);
                            host.startActivity(intent);
                        }

                    }
                });
                holder.setText(R.id.nickName, item.getNickName());
                // The comment body is taken from the item's builder field rather than a getter.
                holder.setText(R.id.comment, item.builder);
                holder.setText(R.id.time, item.getCommentdate());

                // The badge check is a substring test on the level's text: a level of 3, 13 or 30
                // shows the badge, while 2 hides it.
                if (String.valueOf(item.getUserLevel()).contains("3")) {
                    vip.setVisibility(View.VISIBLE);
                } else {
                    vip.setVisibility(View.GONE);
                }
                RelativeLayout reportLayout = holder.getView(R.id.report);
                LinearLayout reply = holder.getView(R.id.click_reply);
                // Reply and report share the same listener; the receiver tells them apart by the
                // view v.
                if (listener != null) {
                    reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, holder.getAdapterPosition());
                        }
                    });
                    reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.OnMyClick(v, holder.getAdapterPosition());
                        }
                    });
                }
                break;
            case 6:
                TextView refresh = holder.getView(R.id.refresh);
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the other handlers, this passes the layout position.
                            errorListener.OnMyClick(v, holder.getLayoutPosition());
                        }
                    });
                }
                break;
        }

    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setErrorClickListener(MyItemClickListener listener) {
        this.errorListener = listener;
    }

    public static class ViewHolder extends BaseViewHolder {
        /**
         * Avatar view looked up once per holder; only the comment layout (type 1) uses it.
         */
        CircleImageView head;

        public ViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.user_head);

        }
    }
}
