/*
 * Shows another user's profile: header with avatar, name and fan/follow counts, a follow/unfollow
 * button, and a two-tab pager of that user's answers and questions. The user comes in as a
 * serialized InterestedVips extra named "userInfo", and its isRequest flag decides where the
 * follow state comes from. When it is false, the state comes from the extra itself; otherwise it
 * is fetched from the server. A follow click sends a delayed request, and its success is broadcast
 * as an EventBus CHANGE_FOLLOW message. This activity also receives that message, and only then
 * does it update its button and reload the counts. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, and setBtnStatus draws the button from three view-state
 * constants.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.BaseActivity;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.UserFansFollows;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.fragment.index.MyFragment;
import com.zennolor.mobile.jrlm.fragment.user.askanswer.OtherAnswerFragment;
import com.zennolor.mobile.jrlm.fragment.user.askanswer.OtherMyAskFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.BackIndexDialog;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.flycotablayout.widget.SkinSlidingTabLayout;

import spa.lyh.cn.cpv.CircularProgressView;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;

/**
 * Handles clicks for back, the menu point, and the fans and follow counters; the follow button has
 * its own anonymous listener set in initView.
 */
public class UserPreviewAcitivty extends BaseActivity implements View.OnClickListener {


    private TextView click_login, fans, follow;
    private RelativeLayout rl_back;
    private RelativeLayout rl_point;
    private SkinCompatCircleImageView user_head;
    private SkinSlidingTabLayout tab;
    private ViewPager viewPager;
    /**
     * titles and fragments are parallel by index: the adapter takes its count from titles but its
     * pages from fragments, so both must hold the same number of entries (two here).
     */
    private List<Channel> titles;
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private BackIndexDialog backIndexDialog;
    private ImageView badge_vip;
    private LinearLayout background;
    private OtherAnswerFragment answerFragment;
    private OtherMyAskFragment myAskFragment;
    /**
     * Last loaded counts; onClick opens a list only when the matching count is above zero, and a
     * failed load resets both to 0.
     */
    private int fans_no;
    private int follow_no;
    private TextView introduce;
    /**
     * The profile being shown, read from the intent in initView and used at once by setNameLength
     * and setUser, so the extra must be present or those calls throw a NullPointerException.
     */
    private InterestedVips info;
    private RelativeLayout btn;
    private TextView add_follow;
    private TextView cancel_follow;
    private CircularProgressView progressView;
    /**
     * These three values are the only inputs setBtnStatus acts on; any other value leaves the
     * button untouched.
     */
    public static final int VIEW_FOLLOW = 4000;
    public static final int VIEW_UN_FOLLOW = 4001;
    public static final int VIEW_LOADING = 4002;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only non-private events are handled. CHANGE_FOLLOW also arrives from this activity's own
        // setFollowStatus request, so this branch is where the button leaves the loading state
        // after a successful follow or unfollow.
        if (!event.privateMsg) {
            switch (event.flag) {
                case QuestionsFragment.USER_CHANGED:
                    checkInfo();
                    break;
                case UsersListActivity.CHANGE_FOLLOW:
                    // The cast relies on CHANGE_FOLLOW events always carrying an InterestedVips;
                    // the id check ignores changes to other users. The counts below are reloaded
                    // for every CHANGE_FOLLOW event, whichever user it names.
                    InterestedVips vips = (InterestedVips) event.params;
                    if (vips.getUserBean().getUserId()==info.getUserBean().getUserId()){
                        info.setIfFollow(vips.getIfFollow());
                        if (info.getIfFollow()==0){
                            setBtnStatus(VIEW_UN_FOLLOW);
                        }else {
                            setBtnStatus(VIEW_FOLLOW);
                        }
                    }
                    getFansFollow();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpreview);
        // Registered before initView so follow-change events posted by the button's request are
        // delivered here; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        // The navigation-bar mode receives the negation of the dark-font check.
        NavBarFontColorControler.setNavBarMode(getWindow(), !checkDarkStatusFont());
        initView();
    }

    private void initView() {
        backIndexDialog = new BackIndexDialog(this);
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        rl_point.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        background = (LinearLayout) findViewById(R.id.background);
        badge_vip = (ImageView) findViewById(R.id.badge_vip);
        follow = (TextView) findViewById(R.id.follow);
        follow.setOnClickListener(this);
        fans = (TextView) findViewById(R.id.fans);
        fans.setOnClickListener(this);
        introduce = (TextView) findViewById(R.id.introduce);
        user_head = (SkinCompatCircleImageView) findViewById(R.id.user_head);
        click_login = (TextView) findViewById(R.id.click_login);
        btn = (RelativeLayout) findViewById(R.id.btn);
        add_follow = (TextView) findViewById(R.id.add_follow);
        cancel_follow = (TextView) findViewById(R.id.cancel_follow);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setColor(SkinCompatResources.getColor(this,R.color.white_text));
        info = (InterestedVips) getIntent().getSerializableExtra("userInfo");
        setNameLength();
        setUser();
        // With isRequest false the extra already holds follow and clickable state, so the button
        // is drawn from it now. With isRequest true the button waits for checkFollowStates.
        if (!info.isRequest()) {
            setFollowStatus();
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // Toggles the follow flag: 0 sends 1 (follow), anything else sends 0
                    // (unfollow). info is not changed here; it is updated when the resulting
                    // CHANGE_FOLLOW event comes back. Nothing happens when isLogin returns false.
                    if (info.getIfFollow() == 0) {
                        setFollowStatus(1, info.getUserBean().getUserId());
                    } else {
                        setFollowStatus(0, info.getUserBean().getUserId());
                    }
                }
            }
        });
        tab = (SkinSlidingTabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.vp);
        titles = new ArrayList<>();
        Channel mChannel3 = new Channel();
        mChannel3.channelName = getString(R.string.answer);
        titles.add(mChannel3);
        Channel mChannel4 = new Channel();
        mChannel4.channelName = getString(R.string.questions);
        titles.add(mChannel4);
        fragments = new ArrayList<>();
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // When the FragmentManager restores a page it can return an existing fragment
                // instead of calling getItem. Writing that fragment back into the list and the two
                // fields keeps checkInfo's refrash calls aimed at the fragments actually on
                // screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                if (fragment instanceof OtherAnswerFragment) {
                    answerFragment = (OtherAnswerFragment) fragment;
                } else if (fragment instanceof OtherMyAskFragment) {
                    myAskFragment = (OtherMyAskFragment) fragment;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).channelName;
            }
        };
        // Must run before setAdapter, because getItem reads from the fragments list this call
        // fills.
        setNewFragments();
        viewPager.setAdapter(fragmentPagerAdapter);
        tab.setViewPager(viewPager);
        // A limit equal to the page count (2) keeps both tabs alive while switching.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setCurrentItem(0);
        // For fetched profiles, follow state is requested only for ASK vips; normal users have the
        // button hidden by setNormalUser anyway.
        if (info.isRequest()) {
            if (info.getUserBean().isASKVip()) {
                checkFollowStates();
            }
        }
    }

    /**
     * An explicit night setting wins: DARK_YES gives true and DARK_NO gives false. For any other
     * nightMode the result is autoMode == 1; for example, an auto setting with autoMode 1 returns
     * true.
     */
    private boolean checkDarkStatusFont() {
        int autoMode = application.getAutoMode();
        int nightMode = application.getNightMode();
        if (nightMode == TodaysApplication.DARK_YES) {
            return true;
        } else if (nightMode == TodaysApplication.DARK_NO) {
            return false;
        } else {
            if (autoMode == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void setNameLength() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        int maxWidth = 0;
        if (info.getUserBean().isNormal()) {
            // The name's width limit is the screen width minus the dp widths of the neighbouring
            // header pieces. For example, on a 1080-pixel screen where each dp converts to 3 px, a
            // normal user loses 152 dp (456 px), leaving 624 px. The vip layout loses 244 dp (732
            // px), leaving 348 px.
            maxWidth = width-PixelUtils.dip2px(this,22)-PixelUtils.dip2px(this,71)-PixelUtils.dip2px(this,28)-PixelUtils.dip2px(this,9)-PixelUtils.dip2px(this,22);
        } else {
            maxWidth = width-PixelUtils.dip2px(this,22)-PixelUtils.dip2px(this,71)-PixelUtils.dip2px(this,28)-PixelUtils.dip2px(this,9)-PixelUtils.dip2px(this,17)-PixelUtils.dip2px(this,9)-PixelUtils.dip2px(this,66)-PixelUtils.dip2px(this,22);
        }

        // On very narrow screens the result can be zero or negative; in that case no limit is set
        // and the view keeps its layout width.
        if (maxWidth > 0) {
            click_login.setMaxWidth(maxWidth);
        }
    }

    private void setUser() {
        // The vip flag picks the header style; setVipUser checks isASKVip again, which is always
        // true on this path, so the badge is shown.
        if (!info.getUserBean().isASKVip()) {
            setNormalUser();
        } else {
            setVipUser(info.getUserBean());
        }
        // The avatar is loaded only for a non-empty image address; otherwise the layout's default
        // image stays.
        if (!TextUtils.isEmpty(info.getUserBean().getUserImge())) {
            ImageLoadUtil.getImageBitmap(this,info.getUserBean().getUserImge(), GlideOption.getInstance().getOption(),new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    user_head.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
        click_login.setText(info.getUserBean().getUserName());
        // Counts are requested for every profile, normal or vip.
        getFansFollow();
    }


    /**
     * 普通用户
     */
    private void setNormalUser() {
        background.setBackground(SkinCompatResources.getDrawable(this, R.drawable.bg_personal_common));
        // Normal header height is the status bar plus 147 dp, against 179 dp for vips.
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtils.getStatusBarHeight(this)+PixelUtils.dip2px(this, 147));
        background.setLayoutParams(linearParams);
        badge_vip.setVisibility(View.INVISIBLE);
        follow.setVisibility(View.VISIBLE);
        fans.setVisibility(View.GONE);
        introduce.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space so the header layout does not shift.
        btn.setVisibility(View.INVISIBLE);
    }

    /**
     * 专家用户
     */
    private void setVipUser(UserInfo info) {
        background.setBackground(SkinCompatResources.getDrawable(this, R.drawable.bg_personal_vip));
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtils.getStatusBarHeight(this)+PixelUtils.dip2px(this, 179));
        background.setLayoutParams(linearParams);
        if (info.isASKVip()) {
            badge_vip.setVisibility(View.VISIBLE);
        } else {
            badge_vip.setVisibility(View.GONE);
        }
        follow.setVisibility(View.VISIBLE);
        fans.setVisibility(View.VISIBLE);
        introduce.setVisibility(View.VISIBLE);
        // this.info is the activity field, since the parameter shadows it. The button is shown
        // here only when the follow state came with the extra; for fetched profiles
        // checkFollowStates makes it visible once the server answers.
        if (!this.info.isRequest()) {
            btn.setVisibility(View.VISIBLE);
        }
    }

    private void setFollowStatus() {
        // Draws the button from the extra's own flags: a non-clickable entry shows only the
        // spinner, otherwise one of the add or cancel labels according to ifFollow.
        btn.setClickable(info.isClickAble());
        if (info.isClickAble()) {
            progressView.setVisibility(View.GONE);
            if (info.getIfFollow() == 0) {
                add_follow.setVisibility(View.VISIBLE);
                cancel_follow.setVisibility(View.GONE);
            } else {
                add_follow.setVisibility(View.GONE);
                cancel_follow.setVisibility(View.VISIBLE);
            }
        } else {
            progressView.setVisibility(View.VISIBLE);
            add_follow.setVisibility(View.GONE);
            cancel_follow.setVisibility(View.GONE);
        }
    }

    private void setFollowStatus(int status, final int userId) {
        // The loading state is shown immediately, but the request is posted to the main looper and
        // sent 1000 ms later.
        setBtnStatus(VIEW_LOADING);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestCenter.setFollowStatus(UserPreviewAcitivty.this, status, userId, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                        // Codes 200 and 414 are both treated as success. The button is not redrawn
                        // here: the posted event is picked up by onMessageEvent, which sets
                        // info.ifFollow, picks the button state and reloads the counts.
                        if (jsonFromServer.code == 200 || jsonFromServer.code == 414) {
                            // The event carries a new InterestedVips holding only the target user
                            // id and the new follow flag, which is all that receivers compare and
                            // copy.
                            InterestedVips vips = new InterestedVips();
                            if (status==1){
                                vips.setIfFollow(1);
                            } else {
                                vips.setIfFollow(0);
                            }
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserId(userId);
                            vips.setUserBean(userInfo);

                            //发通知更新关注状态
                            MessageEvent<InterestedVips> event = new MessageEvent<>();
                            event.privateMsg = false;
                            event.flag = UsersListActivity.CHANGE_FOLLOW;
                            event.params = vips;
                            EventBus.getDefault().post(event);
                        } else {
                            showToast("失败");
                            // info.ifFollow has not changed since the click, so this restores the
                            // button to its pre-click state. For example, ifFollow 0 returns to
                            // VIEW_UN_FOLLOW.
                            setBtnStatus(info.getIfFollow() == 0 ? VIEW_UN_FOLLOW : VIEW_FOLLOW);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast("失败");
                        setBtnStatus(info.getIfFollow() == 0 ? VIEW_UN_FOLLOW : VIEW_FOLLOW);
                    }
                });
            }
        }, 1000);
    }


    private void setBtnStatus(int status) {
        // Each state sets clickability and leaves exactly one of add_follow, cancel_follow or the
        // spinner visible; only VIEW_LOADING blocks clicks and starts the animation.
        switch (status) {
            case VIEW_UN_FOLLOW:
                btn.setClickable(true);
                add_follow.setVisibility(View.VISIBLE);
                cancel_follow.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                break;
            case VIEW_FOLLOW:
                btn.setClickable(true);
                add_follow.setVisibility(View.GONE);
                cancel_follow.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case VIEW_LOADING:
                btn.setClickable(false);
                add_follow.setVisibility(View.GONE);
                cancel_follow.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
                break;
        }
    }


    private void checkFollowStates() {
        RequestCenter.followState(this, info.getUserBean().getUserId() + "", new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // The first element of the data list is the follow flag. On code 200 the button is
                // made visible and set from it: [0] gives VIEW_UN_FOLLOW (add label), any other
                // value gives VIEW_FOLLOW. Other codes and failures leave the button as it was.
                if (jsonFromServer.code == 200) {
                    btn.setVisibility(View.VISIBLE);
                    info.setIfFollow(((List<Integer>) jsonFromServer.data).get(0));
                    if (((List<Integer>) jsonFromServer.data).get(0) == 0) {
                        setBtnStatus(VIEW_UN_FOLLOW);
                    } else {
                        setBtnStatus(VIEW_FOLLOW);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    private void getFansFollow() {
        RequestCenter.getMyFansFollowNo(this, info.getUserBean().getUserId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // A non-200 code and a network failure both show zero counts, which also stops
                // onClick from opening either list. The trailing space after the fans text
                // separates it from the follow text; for example, 12 fans and 3 follows show "12
                // <ta_fans> " and "3 <ta_follow>".
                if (jsonFromServer.code != 200) {
                    fans_no = 0;
                    follow_no = 0;
                    String fansStr = fans_no + " " + getString(R.string.ta_fans) + " ";
                    fans.setText(fansStr);
                    String followStr = follow_no + " " + getString(R.string.ta_follow);
                    follow.setText(followStr);
                } else {
                    fans_no = ((UserFansFollows) jsonFromServer.data).getFansNum();
                    follow_no = ((UserFansFollows) jsonFromServer.data).getFolNum();
                    String fansStr = fans_no + " " + getString(R.string.ta_fans) + " ";
                    fans.setText(fansStr);
                    String followStr = follow_no + " " + getString(R.string.ta_follow);
                    follow.setText(followStr);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                fans_no = 0;
                follow_no = 0;
                String fansStr = fans_no + " " + getString(R.string.ta_fans) + " ";
                fans.setText(fansStr);
                String followStr = follow_no + " " + getString(R.string.ta_follow);
                follow.setText(followStr);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_point:
                backIndexDialog.show();
                break;
            case R.id.fans:
                // The list screen receives the list type and the viewed user's id; a count of zero
                // does nothing.
                if (fans_no > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, UsersListActivity.class);
                    intent.putExtra("type", MyFragment.FANS);
                    intent.putExtra("id", info.getUserBean().getUserId());
                    startActivity(intent);
                }
                break;
            case R.id.follow:
                if (follow_no > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, UsersListActivity.class);
                    intent.putExtra("type", MyFragment.FOLLOWS);
                    intent.putExtra("id", info.getUserBean().getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    private void checkInfo() {
        // Compares the viewed user with the app's current user from getUser_2. For one's own
        // profile the follow button is hidden and both tabs are refreshed; for another vip profile
        // the follow state is fetched again.
        if (info.getUserBean().getUserId()==TodaysApplication.getInstance().getUser_2().getUserId()) {
            btn.setVisibility(View.INVISIBLE);
            if (answerFragment != null) {
                answerFragment.refrash();
            }
            if (myAskFragment != null) {
                myAskFragment.refrash();
            }
        } else {
            if (info.getUserBean().isASKVip()) {
                checkFollowStates();
            }
        }
    }

    private void setNewFragments() {
        // Clearing first keeps the list at exactly two entries. The order answers (index 0) then
        // questions (index 1) matches the titles list, and each fragment receives the viewed
        // user's id.
        fragments.clear();
        answerFragment = new OtherAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        bundle.putInt("userId", info.getUserBean().getUserId());
        answerFragment.setArguments(bundle);
        fragments.add(answerFragment);
        myAskFragment = new OtherMyAskFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("index", 1);
        bundle2.putInt("userId", info.getUserBean().getUserId());
        myAskFragment.setArguments(bundle2);
        fragments.add(myAskFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate, so no further events reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
