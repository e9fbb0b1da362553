package com.zennolor.mobile.jrlm.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.util.Utils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 修改密码
 * 输入原密码和两次新密码，新密码的规则与注册相同。
 */
public class ModifyPasswordActivity extends AutoTextColorActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView title;
    private EditText old_password;
    private EditText input_password;
    private EditText confirm_password;
    private TextView save_modify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    private void initView() {
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.modify_password_title));
        old_password = findViewById(R.id.old_password);
        input_password = findViewById(R.id.input_password);
        confirm_password = findViewById(R.id.confirm_password);
        TextDetailUtils.setEditTextInhibitInputSpace(old_password);
        TextDetailUtils.setEditTextInhibitInputSpace(input_password);
        TextDetailUtils.setEditTextInhibitInputSpace(confirm_password);
        save_modify = findViewById(R.id.save_modify);
        save_modify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.save_modify:
                TextDetailUtils.closeKeybord(this);
                modify();
                break;
            default:
                break;
        }
    }

    private void modify() {
        String oldPwd = old_password.getText().toString();
        String pwd = input_password.getText().toString();
        String confirmPwd = confirm_password.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast(getString(R.string.old_password_hint));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.password_cant_null));
            return;
        } else if (pwd.length() < 6 || pwd.length() > 11) {
            showToast(getString(R.string.password_length));
            return;
        } else if (!Utils.isLetterDigit(pwd)) {
            showToast(getString(R.string.password_wrong));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast(getString(R.string.comfirm_password));
            return;
        } else if (!pwd.equals(confirmPwd)) {
            showToast(getString(R.string.password_buyizhi));
            return;
        }
        RequestCenter.changePassword(this, TodaysApplication.getInstance().getUser_2().getUserId(), oldPwd, pwd, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (responseObj != null) {
                    JsonFromServer fromServer = (JsonFromServer) responseObj;
                    if (fromServer.code == 200) {
                        showToast(getString(R.string.modify_password_success));
                        finish();
                    } else {
                        showToast(fromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.modify_password_failure));
            }
        });
    }
}
