/*
 * Settings screen that lets a guest or signed-in user toggle push delivery, pick a light, dark or
 * system-following skin, clear the cache, check for a newer build, open account pages and sign
 * out. onCreate inflates the layout and hands off to initView, which looks up the views, restores
 * each control from the shared TodaysApplication singleton, attaches listeners and finally calls
 * checkUserUI to hide account rows for guests. Preference changes are written back to that
 * singleton as soon as a control flips, so other screens read the same state. Skin changes all
 * follow one order: store the mode, swap the skin, recolor the navigation and status bars, rebuild
 * the Glide options, then post a delayed SKIN_CHANGE EventBus message.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.kyleduo.switchbutton.SwitchButton;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.UpdateInfo;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.index.MyFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.NewVersionDialog;
import com.zennolor.mobile.jrlm.util.CleanCacheUtil;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;
import com.zennolor.mobile.jrlm.util.store.StoreUtil;

import lib.kingja.switchbutton.SwitchMultiButton;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

/**
 * Acts as its own click listener for every tappable row, so all row taps arrive in onClick and are
 * told apart by view id.
 */
public class SettingActivity extends AutoTextColorActivity implements View.OnClickListener {


    private RelativeLayout rl_back;
    private TextView title;
    private RelativeLayout modify_password;
    private RelativeLayout bind_phone;
    private RelativeLayout bind_email;
    private RelativeLayout msg;
    private TextView logout;
    private RelativeLayout clear_cache;
    private RelativeLayout feedback;
    private SwitchButton push_info;

    /**
     * The red dot and the new-version label are only made visible here when the application
     * reports a newer version; nothing in this class hides them again.
     */
    private View red_point;
    private TextView new_version;
    private RelativeLayout update_version;
    /**
     * Three-tab selector shown on Android 10 and later: tab 0 stores DARK_NO, tab 1 FOLLOW_SYSTEM
     * and tab 2 DARK_YES.
     */
    private SwitchMultiButton multiButton;
    /**
     * Plain on-off switch shown below Android 10, offering only DARK_YES and DARK_NO.
     */
    private SwitchButton night_mode;
    private TextView used_cache;
    /**
     * Formatted size text from CleanCacheUtil; the literal "0K" is treated as no cache both when
     * displayed and when clearing, and is written back after a successful clear.
     */
    private String cacheSize;
    private TextView display_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {

        /**
         *    状态栏适配
         */
        BarUtils.autoFitStatusBar(this, R.id.status_bar);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.setting));

        modify_password = findViewById(R.id.modify_password);
        modify_password.setOnClickListener(this);
        bind_phone = findViewById(R.id.bind_phone);
        bind_phone.setOnClickListener(this);
        bind_email = findViewById(R.id.bind_email);
        bind_email.setOnClickListener(this);
        msg = findViewById(R.id.msg);
        msg.setOnClickListener(this);
        update_version = findViewById(R.id.update_version);
        update_version.setOnClickListener(this);
        clear_cache = findViewById(R.id.clear_cache);
        clear_cache.setOnClickListener(this);
        push_info = findViewById(R.id.push_info);
        logout = findViewById(R.id.logout);
        logout.setOnClickListener(this);
        feedback = findViewById(R.id.feedback);
        feedback.setOnClickListener(this);


        red_point = findViewById(R.id.red_point);
        new_version = findViewById(R.id.new_version);

        multiButton = findViewById(R.id.switchmultibutton);
        display_mode = findViewById(R.id.display_mode);

        /**
         *  判断是否有新版本  展示红点
         */
        if (TodaysApplication.getInstance().isHasNewVersion()) {
            red_point.setVisibility(View.VISIBLE);
            new_version.setVisibility(View.VISIBLE);
        }

        /**
         *  是否接收推送信息
         */

        if (TodaysApplication.getInstance().isCanPush()) {
            // The saved push state is applied before the change listener below is attached, so
            // restoring it does not call JPush again.
            push_info.setCheckedImmediately(true);
        } else {
            push_info.setCheckedImmediately(false);
        }

        push_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists the choice on the application first, then resumes or stops JPush
                // delivery using the application context rather than this activity.
                if (push_info.isChecked()) {
                    TodaysApplication.getInstance().setCanPush(true);
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    TodaysApplication.getInstance().setCanPush(false);
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });

        /**
         *  夜间模式（0 跟随系统，1 夜间，2 日间）
         */
        night_mode = findViewById(R.id.night_mode);
        // Only on Android 10 (API 29) and later is the three-way selector shown; older versions
        // get the on-off switch instead, and the label text switches between the display-mode and
        // night-mode strings to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            display_mode.setText(getString(R.string.display_mode));
            multiButton.setVisibility(View.VISIBLE);
            night_mode.setVisibility(View.GONE);
        } else {
            display_mode.setText(getString(R.string.night_mode));
            multiButton.setVisibility(View.GONE);
            night_mode.setVisibility(View.VISIBLE);
        }
        // Both controls are set from the saved mode even though one of them is hidden. A 0.6
        // opacity marks a dark state: for example FOLLOW_SYSTEM with autoMode 1 selects tab 1 at
        // 0.6, while autoMode 2 leaves it at 1; in follow-system mode the two switches stay at
        // full opacity. A value matching none of the three constants leaves every control as laid
        // out.
        switch (TodaysApplication.getInstance().getNightMode()) {
            case TodaysApplication.DARK_NO:
                night_mode.setCheckedImmediately(false);
                setSelectButtonAlpha(1f);
                multiButton.setSelectedTab(0);
                multiButton.setAlpha(1f);
                break;
            case TodaysApplication.DARK_YES:
                night_mode.setCheckedImmediately(true);
                setSelectButtonAlpha(0.6f);
                multiButton.setSelectedTab(2);
                multiButton.setAlpha(0.6f);
                break;
            case TodaysApplication.FOLLOW_SYSTEM:
                night_mode.setCheckedImmediately(false);
                setSelectButtonAlpha(1f);
                multiButton.setSelectedTab(1);
                if (TodaysApplication.getInstance().getAutoMode() == 1) {
                    multiButton.setAlpha(0.6f);
                } else {
                    multiButton.setAlpha(1f);
                }
                break;
        }

        multiButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 0:
                        // Light tab: store DARK_NO, restore the default skin, switch the
                        // navigation bar to its light setting and show the selector at full
                        // opacity, then rebuild Glide options and set the status bar font from the
                        // inverse of application.isDark().
                        TodaysApplication.getInstance().setNightMode(TodaysApplication.DARK_NO);
                        SkinCompatManager.getInstance().restoreDefaultTheme();
                        NavBarFontColorControler.setNavBarMode(getWindow(), true);
                        multiButton.setAlpha(1f);
                        GlideOption.getInstance().initOption();
                        StatusBarFontColorControler.setStatusBarMode(getWindow(), !application.isDark());
                        // 延迟通知主题已切换
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                MessageEvent event = new MessageEvent<>();
                                event.flag = MainActivity.SKIN_CHANGE;
                                EventBus.getDefault().post(event);
                            }
                        }, 300);

                        break;
                    case 1:
                        // recordMode keeps the mode from before the switch so an already matching
                        // skin is not reloaded. Example: coming from DARK_YES while the system is
                        // dark only stores FOLLOW_SYSTEM and autoMode 1, with no skin load, bar
                        // change or event.
                        int recordMode = TodaysApplication.getInstance().getNightMode();
                        TodaysApplication.getInstance().setNightMode(TodaysApplication.FOLLOW_SYSTEM);
                        if (TodaysApplication.getInstance().isDark()) {
                            // autoMode records which side the system resolved to, 1 for dark and 2
                            // for light; initView reads 1 to dim the selector on the next visit.
                            TodaysApplication.getInstance().setAutoMode(1);
                            if (recordMode != TodaysApplication.DARK_YES) {
                                SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
                                NavBarFontColorControler.setNavBarMode(getWindow(), false);
                                multiButton.setAlpha(0.6f);
                                GlideOption.getInstance().initOption();
                                StatusBarFontColorControler.setStatusBarMode(getWindow(), !application.isDark());
                                // 延迟通知主题已切换
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        MessageEvent event = new MessageEvent<>();
                                        event.flag = MainActivity.SKIN_CHANGE;
                                        EventBus.getDefault().post(event);
                                    }
                                }, 300);

                            }
                        } else {
                            // Mirror of the dark branch: the system is light, so the default skin
                            // is restored unless the previous mode was already DARK_NO.
                            TodaysApplication.getInstance().setAutoMode(2);
                            if (recordMode != TodaysApplication.DARK_NO) {
                                SkinCompatManager.getInstance().restoreDefaultTheme();
                                NavBarFontColorControler.setNavBarMode(getWindow(), true);
                                multiButton.setAlpha(1f);
                                GlideOption.getInstance().initOption();
                                StatusBarFontColorControler.setStatusBarMode(getWindow(), !application.isDark());
                                // 延迟通知主题已切换
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        MessageEvent event = new MessageEvent<>();
                                        event.flag = MainActivity.SKIN_CHANGE;
                                        EventBus.getDefault().post(event);
                                    }
                                }, 300);
                            }
                        }
                        break;
                    case 2:
                        // Dark tab: store DARK_YES, load the built-in "night" skin, set the dark
                        // navigation bar and dim the selector to 0.6 before the shared refresh and
                        // delayed event.
                        TodaysApplication.getInstance().setNightMode(TodaysApplication.DARK_YES);
                        SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
                        NavBarFontColorControler.setNavBarMode(getWindow(), false);
                        multiButton.setAlpha(0.6f);
                        GlideOption.getInstance().initOption();
                        StatusBarFontColorControler.setStatusBarMode(getWindow(), !application.isDark());
                        // 延迟通知主题已切换
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                MessageEvent event = new MessageEvent<>();
                                event.flag = MainActivity.SKIN_CHANGE;
                                EventBus.getDefault().post(event);
                            }
                        }, 300);
                        break;
                }
            }
        });

        night_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This switch has only two states, so FOLLOW_SYSTEM is never stored from here.
                // Unlike the selector, it dims the push and night switches rather than the
                // selector, and it always reruns the Glide, status bar and delayed-event steps
                // whichever way it flips.
                if (night_mode.isChecked()) {
                    // 切换黑暗模式
                    TodaysApplication.getInstance().setNightMode(TodaysApplication.DARK_YES);
                    SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
                    NavBarFontColorControler.setNavBarMode(getWindow(), false);
                    setSelectButtonAlpha(0.6f);
                } else {
                    TodaysApplication.getInstance().setNightMode(TodaysApplication.DARK_NO);
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    NavBarFontColorControler.setNavBarMode(getWindow(), true);
                    setSelectButtonAlpha(1f);
                }
                GlideOption.getInstance().initOption();
                StatusBarFontColorControler.setStatusBarMode(getWindow(), !application.isDark());
                // 延迟通知主题已切换
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MessageEvent event = new MessageEvent<>();
                        event.flag = MainActivity.SKIN_CHANGE;
                        EventBus.getDefault().post(event);
                    }
                }, 300);
            }
        });

        used_cache = findViewById(R.id.used_cache);
        // Measured once when the screen is built; within this class cacheSize only changes again
        // after a successful clear, so the label does not follow cache growth while the screen
        // stays open.
        cacheSize = CleanCacheUtil.getTotalCacheSize(SettingActivity.this);
        // A "0K" result is shown as an empty label rather than as a size.
        if (cacheSize.equals("0K")) {
            used_cache.setText("");
        } else {
            used_cache.setText(cacheSize);
        }

        // Runs after all row views have been looked up, since it changes their visibility.
        checkUserUI();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.modify_password:
                // The user is read fresh from the application on each click, so changes from other
                // screens are seen. Only a user who already has a password may open the change
                // screen; others get the alert_password toast.
                if (TodaysApplication.getInstance().getUser_2().isHasPassword()) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, ModifyPasswordActivity.class);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.alert_password));
                }
                break;
            case R.id.bind_phone:
                // The binding screen opens only when no phone is stored; otherwise the toast
                // appends the bound number to the already_bind text. The email row follows the
                // same rule.
                if (TextUtils.isEmpty(TodaysApplication.getInstance().getUser_2().getUserPhone())) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.already_bind) + TodaysApplication.getInstance().getUser_2().getUserPhone());
                }
                break;
            case R.id.bind_email:
                if (TextUtils.isEmpty(TodaysApplication.getInstance().getUser_2().getUserEmail())) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, BindEmailActivity.class);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.already_bind) + TodaysApplication.getInstance().getUser_2().getUserEmail());
                }
                break;
            // The msg row and the version row both start the same update check.
            case R.id.msg:
                getNewVersion();
                break;
            case R.id.update_version:
                getNewVersion();
                break;
            case R.id.clear_cache:
                // Confirmation is only offered when the stored size is not "0K". On confirm,
                // clearAllCache's result decides: true blanks the label and sets cacheSize to
                // "0K", so the next tap gives the no-cache toast; false changes nothing and shows
                // no message.
                if (!cacheSize.equals("0K")) {
                    AlertDialog alertDialog = new AlertDialog(this);
                    alertDialog.setTitle("提示");
                    alertDialog.setConfirmText("确认");
                    alertDialog.setCancelText("取消");
                    alertDialog.show("是否清除缓存？");
                    alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            boolean isSuccess = CleanCacheUtil.clearAllCache(SettingActivity.this);
                            if (isSuccess) {
                                used_cache.setText("");
                                showToast("清除成功");
                                cacheSize = "0K";
                            }
                        }
                    });
                } else {
                    showToast("没有缓存");
                }
                break;
            case R.id.logout:
                AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.setTitle("提示");
                alertDialog.setConfirmText("确认");
                alertDialog.setCancelText("取消");
                alertDialog.show("是否退出账号？");
                alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        // Signing out replaces the stored user with a blank record: id 0, which
                        // checkUserUI treats as a guest, empty email, name, image and phone, level
                        // 1 and no password.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(0);
                        userInfo.setUserEmail("");
                        userInfo.setUserName("");
                        userInfo.setUserImge("");
                        userInfo.setUserPhone("");
                        userInfo.setUserLevel(1);
                        userInfo.setHasPassword(false);
                        TodaysApplication.getInstance().setUser(userInfo);
                        // The result code is set before finish so the caller receives
                        // MyFragment.LOGOUT when this screen closes.
                        setResult(MyFragment.LOGOUT);
                        finish();
                    }
                });
                break;
            case R.id.feedback:
                Intent intent1 = new Intent();
                intent1.setClass(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the latest release on this install's channel and compares its version
     * number with the local version code. Equal or lower shows the up-to-date toast; for example
     * server "42" against local 41 opens the upgrade dialog. A null response or a code other than
     * 200 gives no feedback, and a request failure shows the same up-to-date toast.
     */
    private void getNewVersion() {

        RequestCenter.getNewVersion(SettingActivity.this, Utils.getChannel(this), true, new DisposeDataListener() {

            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (responseObj != null) {
                    JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                    if (jsonFromServer.code == 200) {
                        int oldVersionCode = Utils.getVersionCode(SettingActivity.this);
                        // The server version goes through Integer.parseInt, so it must be a plain
                        // decimal string; data is cast to UpdateInfo, so the response must carry
                        // that type.
                        if (Integer.parseInt(((UpdateInfo) jsonFromServer.data).getVersion()) <= oldVersionCode) {
                            showToast("已经是最新版本");
                        } else {
                            // 弹出版本升级提示框
                            NewVersionDialog newVersionDialog = new NewVersionDialog(SettingActivity.this);
                            // Touching outside does not dismiss the dialog; confirming sends the
                            // user to the store that StoreUtil picks for this install's channel.
                            newVersionDialog.setCanceledOnTouchOutside(false);
                            newVersionDialog.show(((UpdateInfo) jsonFromServer.data).getVersionName(), ((UpdateInfo) jsonFromServer.data).getVersionInfo());
                            newVersionDialog.setOnConfirmClickListener(new NewVersionDialog.DialogClickListener() {
                                @Override
                                public void onDialogClick(int which) {
                                    // 跳转商店更新
                                    StoreUtil.go2store(SettingActivity.this, Utils.getChannel(SettingActivity.this));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("已经是最新版本");
            }
        });
    }

    /**
     * User id 0 marks a guest, for whom the account rows and the logout button are hidden;
     * signed-in users see them all except msg, which stays hidden in both branches.
     */
    private void checkUserUI() {
        if (TodaysApplication.getInstance().getUser_2().getUserId() == 0) {
            modify_password.setVisibility(View.GONE);
            bind_phone.setVisibility(View.GONE);
            bind_email.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        } else {
            modify_password.setVisibility(View.VISIBLE);
            bind_phone.setVisibility(View.VISIBLE);
            bind_email.setVisibility(View.VISIBLE);
            msg.setVisibility(View.GONE);
            logout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one opacity to both the push and night switches; callers pass 0.6 for a dark state
     * and 1 for a light one.
     */
    private void setSelectButtonAlpha(float selectButtonAlpha) {
        push_info.setAlpha(selectButtonAlpha);
        night_mode.setAlpha(selectButtonAlpha);
    }
}
