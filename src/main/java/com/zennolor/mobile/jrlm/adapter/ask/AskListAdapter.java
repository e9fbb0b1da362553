/*
 * Binds a mixed list of ask items into a multi-type RecyclerView. The item types are question
 * rows, a VIP block with a header, entries and a footer, text ads, picture ads, and error and
 * empty placeholders. setTypeView maps each item type to a layout, and convert fills the recycled
 * holder for one item according to its type. Taps are not handled here; they are forwarded to the
 * host through MyItemClickListener fields set with the setters. The host may be an Activity or a
 * Fragment, but the VIP header and VIP entry bindings read the fragment, and the header also casts
 * it to QuestionsFragment to learn when a batch change has finished.
 */
package com.zennolor.mobile.jrlm.adapter.ask;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.listener.ChangeSuccessListener;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.cpv.CircularProgressView;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class AskListAdapter extends BaseMultiItemQuickAdapter<AskListItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * Same list passed to the base adapter; the question row reads it to look one item ahead when
     * choosing its bottom divider.
     */
    private List<AskListItem> list;
    /**
     * Used for strings, skinned resources and some image loads; the Fragment constructor fills it
     * from the fragment's activity.
     */
    private Activity activity;
    /**
     * Null when built with the Activity constructor; most image loads prefer it when it is set.
     */
    private Fragment fragment;
    /**
     * Chooses the question row mode: 0 shows the answer count, and any other value shows the
     * answer button instead.
     */
    private int index;

    /**
     * Builds the adapter for an Activity host; fragment stays null, and the VIP header and VIP
     * entry bindings read the fragment.
     */
    public AskListAdapter(Activity activity, List<AskListItem> list,int index) {
        super(list);
        this.activity=activity;
        this.index=index;
        this.list = list;
        setTypeView();
    }

    /**
     * Builds the adapter for a Fragment host; the activity is taken from the fragment at
     * construction, so the fragment must already be attached.
     */
    public AskListAdapter(Fragment fragment, List<AskListItem> list,int index) {
        super(list);
        this.fragment=fragment;
        this.activity=fragment.getActivity();
        this.index=index;
        this.list = list;
        setTypeView();
    }

    /**
     * Registers one layout per item type with the base adapter. convert fills only some of them,
     * so the VIP footer and empty layouts are shown exactly as inflated.
     */
    private void setTypeView() {
        addItemType(2, R.layout.ask_item_text_pic);
        addItemType(AskListItem.VIPS, R.layout.ask_item_vip);
        addItemType(AskListItem.VIPS_CONTENT, R.layout.ask_item_vip_item);
        addItemType(AskListItem.VIPS_FOOTER, R.layout.ask_item_vip_footer);
        addItemType(AskListItem.AD_TEXT, R.layout.item_ad_text);
        addItemType(AskListItem.AD_TEXT_PIC, R.layout.item_ad_text_pic);
        addItemType(AskListItem.ERROR, R.layout.default_error_view);
        addItemType(AskListItem.EMPTY, R.layout.default_empty_view);

    }

    @Override
    protected void convert(BaseViewHolder helper, AskListItem item) {
        // Read once at bind time and captured by several click handlers below, so those handlers
        // report the index the row had when it was last bound. The follow button instead reads the
        // layout position when it is tapped.
        final int position = helper.getAdapterPosition();
        switch (item.getItemType()) {
            case 2:
                SkinCompatCircleImageView user_head = helper.getView(R.id.user_head);
                TextView user_name = helper.getView(R.id.user_name);

                ImageView vipImg = helper.getView(R.id.vip);
                ImageView more = helper.getView(R.id.more);
                TextView des = helper.getView(R.id.des);
                final RelativeLayout rl_more = helper.getView(R.id.rl_more);
                final TextView title = helper.getView(R.id.title);
                final ImageView image = helper.getView(R.id.image);
                TextView agree = helper.getView(R.id.agree);
                TextView answer = helper.getView(R.id.answer);
                TextView date = helper.getView(R.id.date);
                TextView to_answer = helper.getView(R.id.to_answer);

                // An empty avatar URL clears the image, so a recycled holder does not keep another
                // user's picture.
                if (!TextUtils.isEmpty(item.getUserBean().getUserImge())) {
                    if (fragment != null) {
                        ImageLoadUtil.displayImage(fragment.getActivity(), item.getUserBean().getUserImge(), user_head, GlideOption.getInstance().getOption());
                    } else {
                        ImageLoadUtil.displayImage(activity, item.getUserBean().getUserImge(), user_head, GlideOption.getInstance().getOption());
                    }
                } else {
                    user_head.setImageResource(0);
                }

                user_name.setText(item.getUserBean().getUserName());
                if (item.getUserBean().isASKVip()) {
                    vipImg.setVisibility(View.VISIBLE);
                } else {
                    vipImg.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getUserBean().getDescribe())) {
                    des.setText(item.getUserBean().getDescribe());
                    des.setVisibility(View.VISIBLE);
                } else {
                    des.setVisibility(View.GONE);
                }


                // Tapping the avatar opens the user preview for anyone but the signed-in user. The
                // user is wrapped in an InterestedVips with request set and passed under the
                // userInfo extra. The two branches differ only in which host starts the activity.
                user_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getUserBean().getUserId() != TodaysApplication.getInstance().getUser_2().getUserId()) {
                            //跳转到用户详情页面
                            if (fragment!=null){
                                Intent intent = new Intent();
                                intent.setClass(fragment.getActivity(), UserPreviewAcitivty.class);
                                InterestedVips interestedVips = new InterestedVips();
                                interestedVips.setRequest(true);
                                interestedVips.setUserBean(item.getUserBean());
                                intent.putExtra("userInfo", interestedVips);
                                fragment.startActivity(intent);
                            }else {
                                Intent intent = new Intent();
                                intent.setClass(activity, UserPreviewAcitivty.class);
                                InterestedVips interestedVips = new InterestedVips();
                                interestedVips.setRequest(true);
                                interestedVips.setUserBean(item.getUserBean());
                                intent.putExtra("userInfo", interestedVips);
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
                // The question picture is shown only when a URL is present; otherwise its space is
                // removed with GONE.
                if (!TextUtils.isEmpty(item.getShowImgUrl())) {
                    image.setVisibility(View.VISIBLE);
                    if (fragment != null) {
                        ImageLoadUtil.displayImage(fragment.getContext(), item.getShowImgUrl(), image, GlideOption.getInstance().getOption());
                    } else {
                        ImageLoadUtil.displayImage(activity, item.getShowImgUrl(), image, GlideOption.getInstance().getOption());
                    }
                } else {
                    image.setVisibility(View.GONE);
                }
                title.setText(item.getQuestionTitle());
                // For example, with index 0 and an answer count of 5, the label reads 5 followed
                // by the people_answer string and the answer button is hidden; any other index
                // reverses this.
                if (index == 0) {
                    answer.setVisibility(View.VISIBLE);
                    answer.setText(item.getAnswerNum() + activity.getString(R.string.people_answer));
                    to_answer.setVisibility(View.GONE);
                } else {
                    answer.setVisibility(View.GONE);
                    to_answer.setVisibility(View.VISIBLE);
                }

                date.setText(Utils.stampToDate(item.getQuestionCreatedTime(), "yyyy/MM/dd"));

                // The answer button calls answerListener directly with the bound position, so
                // hosts that show this button set it before rows are bound.
                to_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        answerListener.OnMyClick(view,position);
                    }
                });
                // The more icon and its tap area are both shown only on other users' questions, so
                // the report callback is never offered on the user's own rows.
                if (TodaysApplication.getInstance().getUser_2().getUserId() != item.getUserBean().getUserId()) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
                if (TodaysApplication.getInstance().getUser_2().getUserId() == item.getUserBean().getUserId()) {
                    rl_more.setVisibility(View.GONE);
                } else {
                    rl_more.setVisibility(View.VISIBLE);
                }

                rl_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (reportListener != null) {
                            reportListener.OnMyClick(view,position);
                        }
                    }
                });

                // For lists of more than three items, the divider under the third row (position 2)
                // is made invisible when the next item is the VIP header. For example, with
                // question, question, question, VIPS, the third question shows no line. All other
                // rows show it. The size check keeps position + 1 inside the list.
                View footer = helper.getView(R.id.line);
                if (list.size() > 3) {
                    if (position == 2) {
                        if (list.get(position + 1).getItemType() == AskListItem.VIPS) {
                            footer.setVisibility(View.INVISIBLE);
                        } else {
                            footer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        footer.setVisibility(View.VISIBLE);
                    }
                } else {
                    footer.setVisibility(View.VISIBLE);
                }


                break;
            // VIP header: tapping the change area disables it, spins its icon and asks the host
            // for another batch. The spin stops and the area is re-enabled only when the
            // fragment's success callback fires.
            case AskListItem.VIPS:
                final LinearLayout change_vip = helper.getView(R.id.change_vip);
                final ImageView change_img = helper.getView(R.id.change_img);
                // The tap handler is attached only if changeVipListener was set before this bind.
                if (changeVipListener != null) {
                    change_vip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            change_vip.setClickable(false);
                            Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.rotate_anim);
                            change_img.setAnimation(animation);
                            change_img.startAnimation(animation);
                            changeVipListener.OnMyClick(view,position);
                        }
                    });
                }
                ((QuestionsFragment) fragment).setChangeSuccessListener(new ChangeSuccessListener() {
                    @Override
                    public void OnSuccess() {
                        change_img.clearAnimation();
                        change_vip.setClickable(true);
                    }
                });
                break;
            // VIP entry: avatar, name, level-dependent badge, answer and follow counts, and a
            // follow button that also shows a pending state.
            case AskListItem.VIPS_CONTENT:
                SkinCompatCircleImageView user_img = helper.getView(R.id.user_head);

                if (!TextUtils.isEmpty(item.getVip().getUserBean().getUserImge())) {
                    ImageLoadUtil.displayImage(fragment.getActivity(), item.getVip().getUserBean().getUserImge(), user_img, GlideOption.getInstance().getOption());
                } else {
                    // An empty avatar URL clears the image so a recycled holder shows no stale
                    // picture.
                    user_img.setImageResource(0);
                }
                helper.setText(R.id.user_name, item.getVip().getUserBean().getUserName());
                ImageView vip = helper.getView(R.id.vip);
                RelativeLayout follow_div = helper.getView(R.id.btn);
                TextView dot = helper.getView(R.id.dot);
                TextView answer_tv = helper.getView(R.id.answer);
                TextView follow_tv = helper.getView(R.id.follow);

                // Levels 0 and 1 hide the badge, follow button, dot and follow count. Level 2
                // shows the badge, dot and count, and hides the button only for the current user.
                // Any other level leaves these views as the recycled holder had them.
                switch (item.getVip().getUserBean().getUserLevel()) {
                    case 0:
                    case 1:
                        vip.setVisibility(View.GONE);
                        follow_div.setVisibility(View.INVISIBLE);
                        dot.setVisibility(View.INVISIBLE);
                        follow_tv.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        vip.setVisibility(View.VISIBLE);
                        dot.setVisibility(View.VISIBLE);
                        follow_tv.setVisibility(View.VISIBLE);
                        if (item.getVip().getUserBean().getUserId()== TodaysApplication.getInstance().getUser_2().getUserId()){
                            follow_div.setVisibility(View.INVISIBLE);
                        }else {
                            follow_div.setVisibility(View.VISIBLE);
                        }
                        break;
                }

                // Counts are joined to localized suffixes, e.g. 12 plus the people_answer string.
                answer_tv.setText(item.getVip().getAnswerNum() + activity.getString(R.string.people_answer));
                follow_tv.setText(item.getVip().getFollowNum() + activity.getString(R.string.people_follow));

                final TextView add_follow = helper.getView(R.id.add_follow);
                final TextView cancel_follow = helper.getView(R.id.cancel_follow);
                final CircularProgressView progress_view = helper.getView(R.id.progress_view);

                // Reads the layout position at tap time, so the reported index is current even if
                // rows above changed after binding.
                follow_div.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(followListener!=null){
                            followListener.OnMyClick(view,helper.getLayoutPosition());
                        }
                    }
                });

                // When isClickAble is false, a follow request is treated as pending. The button is
                // disabled, both labels are hidden, and a spinner runs over a background that
                // matches the current state: the follow border when ifFollow is 0, the cancel
                // style otherwise. When it is true, the spinner and background are cleared, and
                // add or cancel shows according to ifFollow, where 0 means not followed.
                if (item.getVip().isClickAble()) {
                    progress_view.setVisibility(View.GONE);
                    follow_div.setBackgroundResource(0);
                    follow_div.setClickable(true);
                    if (item.getVip().getIfFollow() == 0) {
                        add_follow.setVisibility(View.VISIBLE);
                        cancel_follow.setVisibility(View.GONE);
                    } else {
                        add_follow.setVisibility(View.GONE);
                        cancel_follow.setVisibility(View.VISIBLE);
                    }
                } else {
                    follow_div.setClickable(false);
                    add_follow.setVisibility(View.GONE);
                    cancel_follow.setVisibility(View.GONE);
                    if (item.getVip().getIfFollow() == 0) {
                        follow_div.setBackground(SkinCompatResources.getDrawable(activity,R.drawable.ic_btn_add_follow_boder));
                        progress_view.setColor(SkinCompatResources.getColor(activity,R.color.tuji_white));
                    } else {
                        follow_div.setBackground(SkinCompatResources.getDrawable(activity,R.drawable.ic_btn_cancel_follow));
                        progress_view.setColor(SkinCompatResources.getColor(activity,R.color.cancel_follow_stroke));
                    }
                    progress_view.setVisibility(View.VISIBLE);
                    progress_view.startAnimation();
                }
                break;
            // Retry forwards the bound position; the handler is attached only when errorListener
            // was set before this bind.
            case AskListItem.ERROR:
                TextView reresh = helper.getView(R.id.refresh);
                if (errorListener != null) {
                    reresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view,position);
                        }
                    });
                }
                break;
            // Text ad: the title is set and the whole click area goes to adListener, if one was
            // set before binding.
            case AskListItem.AD_TEXT:
                helper.setText(R.id.title, item.getAd().getTitle());
                if (adListener != null) {
                    helper.getView(R.id.click_area).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adListener.OnMyClick(view,position);
                        }
                    });
                }
                break;
            // Picture ad: unlike the other rows, this one tries the activity first for image
            // loading and falls back to the fragment's activity. An empty URL clears the image.
            case AskListItem.AD_TEXT_PIC:
                ImageView image_ad = helper.getView(R.id.image);
                TextView title_ad = helper.getView(R.id.title);

                title_ad.setText(item.getAd().getTitle());
                if (!TextUtils.isEmpty(item.getAd().getImg())) {
                    if (activity != null) {
                        ImageLoadUtil.displayImage(activity, item.getAd().getImg(), image_ad, GlideOption.getInstance().getOption());
                    } else {
                        ImageLoadUtil.displayImage(fragment.getActivity(), item.getAd().getImg(), image_ad, GlideOption.getInstance().getOption());
                    }
                } else {
                    image_ad.setImageResource(0);
                }

                if (adListener != null) {
                    RelativeLayout click_btn = helper.getView(R.id.click_area);
                    click_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adListener.OnMyClick(view,position);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Host callbacks, each given the tapped view and a row position; the setters only store them.
     * The change, error and ad handlers are attached only if their listener is set at bind time.
     * The answer, report and follow handlers read the field when tapped.
     */
    private MyItemClickListener changeVipListener;
    private MyItemClickListener answerListener;
    private MyItemClickListener errorListener;
    private MyItemClickListener reportListener;
    private MyItemClickListener followListener;
    private MyItemClickListener adListener;

    public void setErrorClickListener(MyItemClickListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setChangeVipListener(MyItemClickListener changeVipListener) {
        this.changeVipListener = changeVipListener;
    }

    public void setAnswerListener(MyItemClickListener answerListener) {
        this.answerListener = answerListener;
    }

    public void setReportListener(MyItemClickListener reportListener) {
        this.reportListener = reportListener;
    }

    public void setFollowListener(MyItemClickListener followListener) {
        this.followListener = followListener;
    }

    public void setAdListener(MyItemClickListener adListener) {
        this.adListener = adListener;
    }

}
