/*
 * Lays out one answer as a run of typed rows. A TOP row holds the author's avatar, name, VIP badge
 * and description, and CONTENT rows each hold an optional text block and an optional image. A
 * FOOTER row holds the praise, comment and collection counts, the date and the viewer's own like
 * and collect state, while an EMPTY placeholder is inflated but never bound. Each item's
 * getItemType picks both its layout, registered in setTypeView, and its branch in convert. Taps on
 * the more icon and on the like and collect areas go to three separately set listeners, with the
 * position shifted down by one whenever the adapter has a header.
 */
package com.zennolor.mobile.jrlm.adapter.ask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.user.UserPreviewAcitivty;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.ask.AskDetailListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class AskDetailAdapter extends BaseMultiItemQuickAdapter<AskDetailListItem, AskDetailAdapter.ViewHolder> implements LoadMoreModule {
    private Context context;
    /**
     * listener handles the TOP row's more icon, praiseListener the like area and collectListener
     * the favourite area. Each stays null until its setter runs, and a tap on a control whose
     * listener is still null is ignored.
     */
    private MyItemClickListener listener, praiseListener, collectListener;

    public AskDetailAdapter(Context context, List<AskDetailListItem> data) {
        super(data);
        this.context = context;
        // The type-to-layout mappings are registered here, before the list creates any holder,
        // because each row's layout is looked up by its item type.
        setTypeView();
    }

    private void setTypeView() {
        // EMPTY has no case in convert, so its row shows only what its layout contains.
        addItemType(AskDetailListItem.EMPTY, R.layout.item_answer_empty);
        addItemType(AskDetailListItem.TOP, R.layout.item_answer_top);
        // CONTENT reuses the ask_answer_item layout that AskAdapter binds and reads the same text
        // and ask_image views.
        addItemType(AskDetailListItem.CONTENT, R.layout.ask_answer_item);
        addItemType(AskDetailListItem.FOOTER, R.layout.item_answer_footer);
    }

    @Override
    protected void convert(ViewHolder holder, AskDetailListItem item) {
        // All rows share one holder class, so each case touches only the views of its own type's
        // layout; ids missing from the inflated layout leave their fields null.
        switch (item.getItemType()) {
            case AskDetailListItem.TOP:
                if (!TextUtils.isEmpty(item.getUserBean().getUserImge())) {
                    ImageLoadUtil.displayImage(context, item.getUserBean().getUserImge(), holder.user_head, (GlideOption.getInstance().getOption()));
                } else {
                    // Clearing with resource 0 keeps a recycled TOP row from showing another
                    // author's avatar.
                    holder.user_head.setImageResource(0);
                }
                holder.user_name.setText(item.getUserBean().getUserName());
                if (item.getUserBean().isASKVip()) {
                    holder.vip.setVisibility(View.VISIBLE);
                } else {
                    holder.vip.setVisibility(View.GONE);
                }
                // An empty or missing description hides the line entirely instead of leaving a
                // blank gap.
                if (!TextUtils.isEmpty(item.getUserBean().getDescribe())) {
                    holder.des.setText(item.getUserBean().getDescribe());
                    holder.des.setVisibility(View.VISIBLE);
                } else {
                    holder.des.setVisibility(View.GONE);
                }
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time and reduced by one when any header
                        // exists. With a header, adapter position 4 is reported as 3; without one,
                        // it is reported as 4. The offset is one whatever the header count.
                        int header = getHeaderLayoutCount();
                        if (header > 0) {
                            if (listener != null) {
                                listener.OnMyClick(v, holder.getAdapterPosition() - 1);
                            }
                        } else {
                            if (listener != null) {
                                listener.OnMyClick(v, holder.getAdapterPosition());
                            }
                        }
                    }
                });

                holder.user_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only another user's avatar opens UserPreviewAcitivty; the author's id is
                        // compared with the current user's id from TodaysApplication.
                        if (item.getUserBean().getUserId() != TodaysApplication.getInstance().getUser_2().getUserId()) {
                            Intent userInfo = new Intent(context, UserPreviewAcitivty.class);
                            InterestedVips interestedVips = new InterestedVips();
                            interestedVips.setRequest(true);
                            interestedVips.setUserBean(item.getUserBean());
                            // The author goes under the extra key userInfo inside an
                            // InterestedVips whose request flag is set to true.
                            userInfo.putExtra("userInfo", interestedVips);
                            context.startActivity(userInfo);
                        }
                    }
                });
                break;
            case AskDetailListItem.CONTENT:
                // Text and image are hidden independently, so a CONTENT row may show either, both,
                // or nothing visible if both are empty.
                if (!TextUtils.isEmpty(item.getText())) {
                    holder.text.setText(item.getText());
                    holder.text.setVisibility(View.VISIBLE);
                } else {
                    holder.text.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getImg())) {
                    holder.ask_image.setVisibility(View.VISIBLE);
                    ImageLoadUtil.displayImage(context, item.getImg(), holder.ask_image, (GlideOption.getInstance().getOption()));
                } else {
                    holder.ask_image.setVisibility(View.GONE);
                }
                break;
            case AskDetailListItem.FOOTER:
                holder.like_num.setText(item.getPraiseNum());
                holder.comment_num.setText(item.getCommentNum());
                holder.fav_num.setText(item.getCollectionNum());
                holder.date.setText(Utils.stampToDate(item.getAnswerCreatedTime(), "yyyy/MM/dd"));
                // A flag of 1 means the viewer has praised the answer and selects ico_like with
                // main_color text; any other value restores the gray icon and gray_one text. Both
                // branches set both properties, so recycled footers never keep a stale state.
                if (item.getIfSelfPraise() == 1) {
                    holder.like.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.ico_like));
                    // Drawables and colours are resolved through SkinCompatResources so that the
                    // active skin's version of each resource is used.
                    holder.like_num.setTextColor(SkinCompatResources.getColor(context, R.color.main_color));
                } else {
                    holder.like.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.ico_like_gray));
                    holder.like_num.setTextColor(SkinCompatResources.getColor(context, R.color.gray_one));
                }
                // Collection follows the same rule: 1 shows ico_fav_red, and anything else shows
                // ico_fav.
                if (item.getIfSelfCollection() == 1) {
                    holder.fav.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.ico_fav_red));
                } else {
                    holder.fav.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.ico_fav));
                }

                // Listeners are recreated on every bind and capture this holder, so the position
                // they report follows the row even after items move.
                holder.ll_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int header = getHeaderLayoutCount();
                        // This uses the same header offset as the more icon: with one or more
                        // headers, the reported index is one lower than the adapter position.
                        if (praiseListener != null) {
                            if (header > 0) {
                                praiseListener.OnMyClick(v, holder.getAdapterPosition() - 1);
                            } else {
                                praiseListener.OnMyClick(v, holder.getAdapterPosition());
                            }
                        }
                    }
                });

                holder.ll_fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int header = getHeaderLayoutCount();
                        // Mirrors the like area but reports to collectListener.
                        if (collectListener != null) {
                            if (header > 0) {
                                collectListener.OnMyClick(v, holder.getAdapterPosition() - 1);
                            } else {
                                collectListener.OnMyClick(v, holder.getAdapterPosition());
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * One holder type serves all four layouts, so it looks up every view that any of them might
     * contain.
     */
    public class ViewHolder extends BaseViewHolder {
        SkinCompatCircleImageView user_head;
        TextView user_name;
        TextView des;
        ImageView vip;
        ImageView more;
        LinearLayout ll_answer;
        TextView like_num, comment_num, fav_num, date;
        ImageView like, fav;
        TextView text;
        ImageView ask_image;
        LinearLayout ll_like, ll_fav;

        public ViewHolder(View view) {
            super(view);
            user_head = (SkinCompatCircleImageView) view.findViewById(R.id.user_head);
            user_name = (TextView) view.findViewById(R.id.user_name);
            des = (TextView) view.findViewById(R.id.des);
            vip = (ImageView) view.findViewById(R.id.vip);
            more = (ImageView) view.findViewById(R.id.more);
            ll_answer = (LinearLayout) view.findViewById(R.id.ll_answer);
            like_num = (TextView) view.findViewById(R.id.like_num);
            comment_num = (TextView) view.findViewById(R.id.comment_num);
            fav_num = (TextView) view.findViewById(R.id.fav_num);
            date = (TextView) view.findViewById(R.id.date);
            like = (ImageView) view.findViewById(R.id.like);
            fav = (ImageView) view.findViewById(R.id.fav);
            text = (TextView) view.findViewById(R.id.text);
            ask_image = (ImageView) view.findViewById(R.id.ask_image);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            ll_fav = (LinearLayout) view.findViewById(R.id.ll_fav);
        }
    }

    /**
     * Sets the receiver for taps on the TOP row's more icon. Because it is read on each tap, it
     * can be replaced at any time.
     */
    public void setMoreListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setPraiseListener(MyItemClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    public void setCollectListener(MyItemClickListener collectListener) {
        this.collectListener = collectListener;
    }
}
