/*
 * Shows the current user's profile page inside a host activity. It reads the user from the
 * TodaysApplication singleton, switches the header between a logged-out, normal and VIP look, and
 * loads the avatar bitmap through ImageLoadUtil into Glide targets. The fans and follow counts
 * come from RequestCenter.getMyFansFollowNo through getFansFollow, which records the request time
 * so checkNo can refetch only after five minutes. The userid field holds the id the header was
 * last drawn for, and onHiddenChanged compares it with the application's current user to redraw
 * after a login or logout made elsewhere. Results from the settings, login and edit screens come
 * back through onActivityResult, keyed by the LOGIN, LOGOUT, EDIT_INFO and EDIT_PIC codes.
 */
package com.zennolor.mobile.jrlm.fragment.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.user.EditMyDetailActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.activity.user.SettingActivity;
import com.zennolor.mobile.jrlm.activity.user.UsersListActivity;
import com.zennolor.mobile.jrlm.activity.user.lanmu.MyAct;
import com.zennolor.mobile.jrlm.activity.user.lanmu.MyAnswer;
import com.zennolor.mobile.jrlm.activity.user.lanmu.MyAsk;
import com.zennolor.mobile.jrlm.activity.user.lanmu.MyCollection;
import com.zennolor.mobile.jrlm.activity.user.lanmu.MyComment;
import com.zennolor.mobile.jrlm.entity.UserFansFollows;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.fragment.base.BaseFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;

import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

/**
 * The fragment is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * pingbi is made visible by setNoUser and hidden by setUser and setSkinUser; the click_ rows
     * open the per-user list screens.
     */
    private RelativeLayout pingbi, click_pinglun, click_collect,click_act,
            click_ask,click_answer;
    private SkinCompatCircleImageView user_head;
    private RelativeLayout setting;
    private LinearLayout background;
    private View red_point;
    /**
     * Wall-clock milliseconds at which the last fans/follow request started. It is 0 until
     * getFansFollow first runs, which keeps checkNo from fetching before that.
     */
    private long time = 0;
    private TextView login;
    private TextView fans,follow;
    /**
     * Counts from the last response. Both are forced to 0 when the request fails or returns a
     * non-200 code, and onClick opens the follow or fans list only when the matching count is
     * above 0.
     */
    private int follow_no, fans_no;
    private ImageView img_edit, badge_vip;
    private TextView click_login;
    private TextView introduce;
    /**
     * User id the header was last drawn for; 0 means the logged-out look is showing.
     */
    private int userid;
    /**
     * onActivityResult compares these codes with resultCode. LOGIN, LOGOUT and EDIT_INFO are also
     * passed as request codes to startActivityForResult.
     */
    public static final int LOGIN = 9999;
    public static final int LOGOUT = 8888;
    public static final int EDIT_INFO = 7777;
    public static final int EDIT_PIC = 7778;
    /**
     * Passed as the "type" extra to UsersListActivity, together with the user id as "id".
     */
    public static final int FOLLOWS = 5555;
    public static final int FANS = 6666;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets BarUtils size the status_bar view to the window's status bar.
        BarUtils.autoFitStatusBar(getActivity(), view.findViewById(R.id.status_bar));
        pingbi = (RelativeLayout) view.findViewById(R.id.pingbi);
        user_head = (SkinCompatCircleImageView) view.findViewById(R.id.user_head);
        badge_vip = (ImageView) view.findViewById(R.id.badge_vip);
        img_edit = (ImageView) view.findViewById(R.id.img_edit);
        follow = (TextView) view.findViewById(R.id.follow);
        fans = (TextView) view.findViewById(R.id.fans);
        introduce = (TextView) view.findViewById(R.id.introduce);
        click_login = (TextView) view.findViewById(R.id.click_login);
        background = view.findViewById(R.id.background);
        setting = view.findViewById(R.id.setting);
        red_point = view.findViewById(R.id.red_point);
        login = (TextView) view.findViewById(R.id.login);
        click_pinglun = (RelativeLayout) view.findViewById(R.id.click_pinglun);
        click_pinglun.setOnClickListener(this);
        click_collect = (RelativeLayout) view.findViewById(R.id.click_collect);
        click_collect.setOnClickListener(this);
        click_act = (RelativeLayout) view.findViewById(R.id.click_act);
        click_act.setOnClickListener(this);
        click_ask = (RelativeLayout) view.findViewById(R.id.click_ask);
        click_ask.setOnClickListener(this);
        click_answer = (RelativeLayout) view.findViewById(R.id.click_answer);
        click_answer.setOnClickListener(this);

        // The red point is only ever shown here, never hidden, so it stays visible for this view's
        // lifetime once a new version is flagged.
        if (TodaysApplication.getInstance().isHasNewVersion()) {
            red_point.setVisibility(View.VISIBLE);
        }

        setListener();

        // A user id of 0 stands for "not logged in" throughout this class.
        userid = TodaysApplication.getInstance().getUser_2().getUserId();
        if (userid == 0) {
            setNoUser();
        } else {
            setUser();
        }

    }

    private void setListener() {
        user_head.setOnClickListener(this);
        setting.setOnClickListener(this);
        fans.setOnClickListener(this);
        follow.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Opened with the LOGOUT request code so that a logout in settings can report back
            // through onActivityResult.
            case R.id.setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivityForResult(intent, LOGOUT);
                break;
            case R.id.follow:
                // Before the first successful count response follow_no is still 0, so taps on the
                // follow text do nothing until then.
                if (follow_no > 0) {
                    intent.setClass(getActivity(), UsersListActivity.class);
                    intent.putExtra("type", FOLLOWS);
                    intent.putExtra("id", TodaysApplication.getInstance().getUser_2().getUserId());
                    startActivity(intent);
                }

                break;
            case R.id.fans:
                if (fans_no > 0) {
                    intent.setClass(getActivity(), UsersListActivity.class);
                    intent.putExtra("type", FANS);
                    intent.putExtra("id", TodaysApplication.getInstance().getUser_2().getUserId());
                    startActivity(intent);
                }

                break;
            // The avatar opens the edit screen only for a logged-in user; for a guest the tap is
            // ignored.
            case R.id.user_head:
                if (TodaysApplication.getInstance().getUser_2().getUserId() != 0) {
                    intent.setClass(getActivity(), EditMyDetailActivity.class);
                    startActivityForResult(intent, EDIT_INFO);
                }
                break;
            case R.id.login:
                // Only a guest is sent to login; a logged-in user tapping this view gets no
                // action.
                if (TodaysApplication.getInstance().getUser_2().getUserId() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN);
                }
                break;
            // These rows open their screens whatever the login state. Each builds a fresh Intent
            // in place of the one made at the top.
            case R.id.click_pinglun:
                intent = new Intent();
                intent.setClass(getActivity(), MyComment.class);
                startActivity(intent);
                break;
            case R.id.click_collect:
                intent = new Intent();
                intent.setClass(getActivity(), MyCollection.class);
                startActivity(intent);
                break;
            case R.id.click_act:
                intent = new Intent();
                intent.setClass(getActivity(), MyAct.class);
                startActivity(intent);
                break;
            case R.id.click_ask:
                intent = new Intent();
                intent.setClass(getActivity(), MyAsk.class);
                startActivity(intent);
                break;
            case R.id.click_answer:
                intent = new Intent();
                intent.setClass(getActivity(), MyAnswer.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Draws the logged-in header. It hides pingbi, picks the normal or VIP look from isASKVip,
     * fills in name, avatar and description, and then requests the fan and follow counts.
     */
    private void setUser() {
        UserInfo userInfo = TodaysApplication.getInstance().getUser_2();
        pingbi.setVisibility(View.GONE);
        if (userInfo.getUserId() != 0) {
            if (!userInfo.isASKVip()) {
                setNormalUser();
            } else {
                setVipUser(userInfo);
            }
            click_login.setText(userInfo.getUserName());
            //头像
            if (!TextUtils.isEmpty(userInfo.getUserImge())) {
                ImageLoadUtil.getImageBitmap(getActivity(), userInfo.getUserImge(), GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        user_head.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
            // An empty description leaves whatever text introduce already shows.
            if (!TextUtils.isEmpty(userInfo.getDescribe())) {
                introduce.setText(userInfo.getDescribe());
            }
            // Only this path, not setSkinUser, refreshes the counts and resets the five-minute
            // timer.
            getFansFollow();
        }
    }

    /**
     * Logged-out look: the header height is the status bar height plus 107dp, the avatar is
     * cleared, and the edit icon, follow, fans and description are removed. badge_vip is set
     * INVISIBLE so it still takes up its space.
     */
    private void setNoUser() {
        pingbi.setVisibility(View.VISIBLE);
        background.setBackground(SkinCompatResources.getDrawable(getActivity(), R.drawable.bg_personal_common));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PixelUtils.getStatusBarHeight(getActivity()) + PixelUtils.dip2px(getActivity(), 107));
        background.setLayoutParams(linearParams);
        user_head.setImageResource(0);
        img_edit.setVisibility(View.GONE);
        click_login.setText(getString(R.string.no_login));
        badge_vip.setVisibility(View.INVISIBLE);
        follow.setVisibility(View.GONE);
        fans.setVisibility(View.GONE);
        introduce.setVisibility(View.GONE);
    }

    /**
     * Normal-user look: same height as the logged-out header, with the edit icon and follow count
     * shown but fans and description removed.
     */
    private void setNormalUser() {
        background.setBackground(SkinCompatResources.getDrawable(getActivity(), R.drawable.bg_personal_common));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PixelUtils.getStatusBarHeight(getActivity()) + PixelUtils.dip2px(getActivity(), 107));
        background.setLayoutParams(linearParams);
        img_edit.setVisibility(View.VISIBLE);
        badge_vip.setVisibility(View.INVISIBLE);
        follow.setVisibility(View.VISIBLE);
        fans.setVisibility(View.GONE);
        introduce.setVisibility(View.GONE);
    }

    /**
     * VIP look uses the VIP background and a taller header, status bar height plus 139dp, which is
     * 32dp more than the other two looks. It also shows fans, follow and the description.
     */
    private void setVipUser(UserInfo userInfo) {
        background.setBackground(SkinCompatResources.getDrawable(getActivity(), R.drawable.bg_personal_vip));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PixelUtils.getStatusBarHeight(getActivity()) + PixelUtils.dip2px(getActivity(), 139));
        background.setLayoutParams(linearParams);
        img_edit.setVisibility(View.VISIBLE);
        // From setUser this branch is only reached with isASKVip true, so the badge shows. From
        // setSkinUser, a user with isNormal false and isASKVip false gets the VIP background with
        // the badge removed.
        if (userInfo.isASKVip()) {
            badge_vip.setVisibility(View.VISIBLE);
        } else {
            badge_vip.setVisibility(View.GONE);
        }
        follow.setVisibility(View.VISIBLE);
        fans.setVisibility(View.VISIBLE);
        introduce.setVisibility(View.VISIBLE);
    }

    /**
     * Same drawing as setUser, except that the normal or VIP look is chosen by isNormal and the
     * counts are not refetched. The header therefore keeps the numbers already shown.
     */
    private void setSkinUser() {
        UserInfo userInfo = TodaysApplication.getInstance().getUser_2();
        pingbi.setVisibility(View.GONE);
        if (userInfo.getUserId() != 0) {
            if (userInfo.isNormal()) {
                setNormalUser();
            } else {
                setVipUser(userInfo);
            }

            click_login.setText(userInfo.getUserName());
            //头像
            if (!TextUtils.isEmpty(userInfo.getUserImge())) {
                ImageLoadUtil.getImageBitmap(getActivity(), userInfo.getUserImge(), GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        user_head.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
            if (!TextUtils.isEmpty(userInfo.getDescribe())) {
                introduce.setText(userInfo.getDescribe());
            }
        }
    }

    /**
     * Records the start time before sending the request, so a request that fails still resets the
     * five-minute window in checkNo. Both callbacks write the counts and labels. For example, 12
     * fans and 3 follows give "12 " + my_fans + " " and "3 " + my_follow.
     */
    private void getFansFollow() {
        time = System.currentTimeMillis();
        RequestCenter.getMyFansFollowNo(getActivity(), TodaysApplication.getInstance().getUser_2().getUserId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // A non-200 reply is handled exactly like onFailure: both counts drop to 0, which
                // also disables the list clicks.
                if (jsonFromServer.code != 200) {
                    fans_no = 0;
                    follow_no = 0;
                    String fansStr = fans_no + " " + getString(R.string.my_fans) + " ";
                    fans.setText(fansStr);
                    String followStr = follow_no + " " + getString(R.string.my_follow);
                    follow.setText(followStr);
                    return;
                } else {
                    // With code 200, data is cast to UserFansFollows, so the request is expected
                    // to deliver that type on success.
                    fans_no = ((UserFansFollows) jsonFromServer.data).getFansNum();
                    follow_no = ((UserFansFollows) jsonFromServer.data).getFolNum();

                    String fansStr = fans_no + " " + getString(R.string.my_fans) + " ";
                    fans.setText(fansStr);
                    String followStr = follow_no + " " + getString(R.string.my_follow);
                    follow.setText(followStr);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                fans_no = 0;
                follow_no = 0;
                String fansStr = fans_no + " " + getString(R.string.my_fans) + " ";
                fans.setText(fansStr);
                String followStr = follow_no + " " + getString(R.string.my_follow);
                follow.setText(followStr);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts while the fragment is shown. Visibility changes between sibling fragments come
        // through onHiddenChanged instead.
        if (!isHidden()) {
            // Reapplies the status bar font mode each time this page comes back, since other
            // screens may have changed it.
            StatusBarFontColorControler.setStatusBarMode(mActivity.getWindow(), false);
            checkNo();
        }
    }

    private void checkNo() {
        // Guests never fetch counts here.
        if (TodaysApplication.getInstance().getUser_2().getUserId() > 0) {
            // Refetches only if a fetch has happened before and more than 300000 ms have passed.
            // With the last fetch at 10:00:00, resuming at 10:04:00 does nothing and resuming at
            // 10:06:00 refetches.
            if (time > 0 && (System.currentTimeMillis() - time) > (5 * 60 * 1000)) {
                getFansFollow();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserInfo userInfo = TodaysApplication.getInstance().getUser_2();
        // The branch is chosen by resultCode, so whichever of these codes the finished activity
        // sets with setResult decides the update, not the request code it was started with.
        switch (resultCode) {
            case LOGIN:
                // Storing the new id keeps onHiddenChanged from redrawing the header a second time
                // for the same login.
                userid = TodaysApplication.getInstance().getUser_2().getUserId();
                setUser();
                break;
            case LOGOUT:
                // Resetting userid to 0 matches the logged-out look, so onHiddenChanged sees no
                // change on its next call.
                userid = 0;
                setNoUser();
                break;
            case EDIT_PIC:
                if (!TextUtils.isEmpty(userInfo.getUserImge())) {
                    ImageLoadUtil.getImageBitmap(getActivity(), userInfo.getUserImge(), GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            user_head.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
                // falls through: name and description are refreshed as well
            case EDIT_INFO:
                // Name and description are read from the application user, which the edit screen
                // is expected to have updated before returning.
                click_login.setText(userInfo.getUserName());
                if (!TextUtils.isEmpty(userInfo.getDescribe())) {
                    introduce.setText(userInfo.getDescribe());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for a skin change. For a guest the logged-out look is redrawn. Otherwise
     * setSkinUser fetches the background drawable again through SkinCompatResources so it follows
     * the active skin.
     */
    public void changeSkin() {
        if (TodaysApplication.getInstance().getUser_2().getUserId() == 0) {
            setNoUser();
        } else {
            if (!TextUtils.isEmpty(TodaysApplication.getInstance().getUser_2().getUserImge())) {
                ImageLoadUtil.getImageBitmap(getActivity(), TodaysApplication.getInstance().getUser_2().getUserImge(), GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        user_head.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
            setSkinUser();
        }
    }

    /**
     * Public entry that refreshes the counts at once for a logged-in user, skipping the
     * five-minute check in checkNo.
     */
    public void checkFollowFansStatus() {
        if (TodaysApplication.getInstance().getUser_2().getUserId() > 0) {
            getFansFollow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work is done only when the fragment becomes visible; becoming hidden changes nothing.
        if (!hidden) {
            // A different id means the user logged in, logged out or switched while this page was
            // hidden, so the whole header is redrawn for the new state.
            if(TodaysApplication.getInstance().getUser_2().getUserId() != userid){
                userid =TodaysApplication.getInstance().getUser_2().getUserId();
                if (userid == 0) {
                    setNoUser();
                } else {
                    setUser();
                }
            }else{
                // The same user is still logged in, so only the time-based count refresh applies.
                checkNo();
            }
        }
    }
}
