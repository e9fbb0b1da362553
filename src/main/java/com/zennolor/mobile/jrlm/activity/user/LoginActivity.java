package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.LoginItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.util.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 登录
 * 邮箱或手机号加密码登录，或第三方账号登录。成功后以结果码9999返回。
 */
public class LoginActivity extends AutoTextColorActivity implements View.OnClickListener {
    /**
     * 成功登录后返回给调用页面的结果码
     */
    public static final int LOGIN_SUCCESS = 9999;
    /**
     * 启动第三方账号绑定页面的请求码
     */
    private static final int BUND_THIRD_PART = 0x1001;

    //第三方平台名称
    private static final String WECHAT = "Wechat";
    private static final String QQ = "QQ";
    private static final String WEIBO = "SinaWeibo";

    private RelativeLayout rl_back;
    private TextView title;
    private EditText email;
    private EditText password;
    private TextView login;
    private TextView forget_password;
    private TextView register;
    private TextView third_wechat, third_qq, third_weibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.login_title));

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        TextDetailUtils.setEditTextInhibitInputSpace(email);
        TextDetailUtils.setEditTextInhibitInputSpace(password);

        login = findViewById(R.id.login);
        login.setOnClickListener(this);
        forget_password = findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);
        register = findViewById(R.id.register);
        register.setOnClickListener(this);

        third_wechat = findViewById(R.id.third_wechat);
        third_wechat.setOnClickListener(this);
        third_qq = findViewById(R.id.third_qq);
        third_qq.setOnClickListener(this);
        third_weibo = findViewById(R.id.third_weibo);
        third_weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.login:
                TextDetailUtils.closeKeybord(this);
                login();
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, PasswordrecoveryActivity.class));
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.third_wechat:
                thirdPartLogin(WECHAT, getString(R.string.third_wechat));
                break;
            case R.id.third_qq:
                thirdPartLogin(QQ, getString(R.string.third_qq));
                break;
            case R.id.third_weibo:
                thirdPartLogin(WEIBO, getString(R.string.third_weibo));
                break;
            default:
                break;
        }
    }

    /**
     * 账号密码登录
     */
    private void login() {
        String userName = email.getText().toString();
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.login_cant_null));
            return;
        }
        // 含有@的按邮箱检查
        if (userName.contains("@") && !Utils.isEmail(userName)) {
            showToast(getString(R.string.email_wrong));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.password_cant_null));
            return;
        }
        // 邮箱为1，其他（手机号）为2
        String typeId;
        if (Utils.isEmail(userName)) {
            typeId = "1";
        } else {
            typeId = "2";
        }
        RequestCenter.login(this, pwd, userName, typeId, "", new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (responseObj != null) {
                    JsonFromServer fromServer = (JsonFromServer) responseObj;
                    if (fromServer.code == 200) {
                        loginSuccess((LoginItem) fromServer.data);
                    } else {
                        showToast(fromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.login_failure));
            }
        });
    }

    /**
     * 第三方授权，取得第三方账号信息后查询是否已绑定
     */
    private void thirdPartLogin(String platformName, final String thirdPartTitle) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
                // 回调不在主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformDb db = plat.getDb();
                        isBounded(db.getUserId(), db.getUserName(), db.getUserIcon(), plat.getName(), thirdPartTitle);
                    }
                });
            }

            @Override
            public void onError(Platform plat, int action, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.third_failure));
                    }
                });
            }

            @Override
            public void onCancel(Platform plat, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.third_cancel));
                    }
                });
            }
        });
        platform.showUser(null);
    }

    /**
     * 已绑定则直接登录，未绑定则进入绑定页面
     */
    private void isBounded(final String userId, final String userName, final String userIcon, final String type, final String thirdPartTitle) {
        RequestCenter.isBounded(this, userId, userName, userIcon, type, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (responseObj != null) {
                    JsonFromServer fromServer = (JsonFromServer) responseObj;
                    if (fromServer.code == 200) {
                        loginSuccess((LoginItem) fromServer.data);
                    } else if (fromServer.code == 201) {
                        // 第三方账号尚未绑定
                        Intent intent = new Intent(LoginActivity.this, BundThirdPartActivity.class);
                        intent.putExtra("userIcon", userIcon);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", userName);
                        intent.putExtra("thirdPartTitle", thirdPartTitle);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, BUND_THIRD_PART);
                    } else {
                        showToast(fromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.login_failure));
            }
        });
    }

    private void loginSuccess(LoginItem item) {
        item.getUser().setHasPassword(item.isPassword());
        TodaysApplication.getInstance().setUser(item.getUser());
        showToast(getString(R.string.login_success));
        finishLogin();
    }

    /**
     * 通知用户已变化，并以9999返回
     */
    private void finishLogin() {
        MessageEvent event = new MessageEvent();
        event.privateMsg = false;
        event.flag = QuestionsFragment.USER_CHANGED;
        EventBus.getDefault().post(event);
        setResult(LOGIN_SUCCESS);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑定页面已保存用户
        if (requestCode == BUND_THIRD_PART && resultCode == LOGIN_SUCCESS) {
            finishLogin();
        }
    }
}
