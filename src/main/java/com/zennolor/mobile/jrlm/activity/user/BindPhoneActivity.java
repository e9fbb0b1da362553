/*
 * Binds a phone number to the logged-in user, with the number verified through ShareMob before the
 * server is called. The user picks a dialing code in ChoicePhoneCodeActivity, which fills code_tv.
 * Requesting a code starts the same 60-second countdown as the email screen. Save shows a loading
 * dialog and calls ShareMob.submitVerificationCode. ShareMob reports back through the
 * ShareMobListener built in loadData, and only action 1 leads on to bind(), which posts the number
 * with type "2". The loading dialog is dismissed on each path that ends the attempt.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.mob.ShareMob;
import com.zennolor.mobile.jrlm.mob.listener.ShareMobListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.LoadingDialogNew;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;

public class BindPhoneActivity extends AutoTextColorActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView title;

    private TextView receive_verification_code;
    private TextView save_modify;
    /**
     * Shown by the save click and dismissed by bind's validation exits, by the listener's failure
     * callback, and by both outcomes of the bind request.
     */
    private LoadingDialogNew loadingDialog;

    private int seconds = 60;
    /**
     * This is the result code that the country picker is expected to return. onActivityResult
     * matches on it, not on the request code.
     */
    public static final int CHOOSE_PHONE_COUNTRY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        loadData();
    }

    private EditText phone;
    private EditText verification_code;
    private TextView code_tv;
    private LinearLayout select_country;

    private void initView() {
        loadingDialog = new LoadingDialogNew(BindPhoneActivity.this);
        // The dialog cannot be dismissed by an outside touch, so it stays up while ShareMob
        // verifies the code.
        loadingDialog.setCanceledOnTouchOutside(false);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.setting));

        receive_verification_code = (TextView) findViewById(R.id.receive_verification_code);
        receive_verification_code.setOnClickListener(this);

        save_modify = (TextView) findViewById(R.id.save_modify);
        save_modify.setOnClickListener(this);

        select_country = (LinearLayout) findViewById(R.id.select_country);
        select_country.setOnClickListener(this);

        code_tv = (TextView) findViewById(R.id.code);
        phone = (EditText) findViewById(R.id.phone);
        verification_code = (EditText) findViewById(R.id.verification_code);
    }

    private ShareMob shareMob;
    private ShareMobListener listener;

    /**
     * This is called after initView because the listener dismisses loadingDialog, and ShareMob
     * receives the listener here.
     */
    private void loadData() {
        listener = new ShareMobListener() {
            @Override
            public void onSuccess(int action, String nickName) {
                switch (action) {
                    case 1:
                        // Action 1 is the signal that moves the flow on to the server request.
                        bind();
                        break;
                    case 2:
                        // Action 2 only shows the text that arrives in the nickName argument.
                        showToast(nickName);
                        break;
                }
            }

            @Override
            public void onFailure(int action, String dataMobile) {
                // Failures from either ShareMob call end up here, so the dialog is hidden only if
                // it is showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(dataMobile);
            }
        };

        shareMob = new ShareMob(BindPhoneActivity.this, listener);
    }

    private void bind() {
        // The values are checked again because bind() is reached through the listener, and by then
        // the fields may have been edited.
        final String str = phone.getText().toString().trim();
        String code = verification_code.getText().toString().trim();

        if (TextUtils.isEmpty(str)) {
            dismissLoading();
            showToast(getString(R.string.input_phone));
            return;
        }
        // Any non-empty value shorter than 5 characters is rejected. For example, "1234" (length
        // 4) fails and "12345" passes.
        if (str.length() < 5) {
            dismissLoading();
            showToast(getString(R.string.phone_length));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            dismissLoading();
            showToast(getString(R.string.code_cant_null));
            return;
        }

        // bind() runs only after ShareMob reports action 1. The code it accepted goes along, so
        // the server can check it too. Type "2" marks a phone binding.
        RequestCenter.bindEmailPhone(
                this,
                "",
                str,
                TodaysApplication.getInstance().getUser_2().getUserId(),
                code,
                "2",
                false,
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers responseHeaders, Object response) {
                        // The dialog is dismissed before the reply code is inspected, so it closes
                        // on both a rejected and an accepted reply.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        JsonFromServer mJsonFromServer = (JsonFromServer) response;
                        if (mJsonFromServer.code != 200) {
                            showToast(mJsonFromServer.msg);
                            return;
                        }
                        showToast(getString(R.string.bind_success));

                        TodaysApplication instance = TodaysApplication.getInstance();
                        UserInfo mUser = instance.getUser_2();
                        // Only the phone field is stored. The dialing code shown in code_tv is not
                        // part of it.
                        mUser.setUserPhone(str);

                        instance.setUser(mUser);
                        finish();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showToast(getString(R.string.bind_failure));
                    }
                });
    }

    /**
     * This shared helper ends the loading state on each validation exit in bind().
     */
    private void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (seconds != 0) {
                seconds--;
                receive_verification_code.setText(String.valueOf(seconds) + "s");
                handler.postDelayed(this, 1000);
            } else {
                receive_verification_code.setText(getString(R.string.receive_verification_code));
                receive_verification_code.setClickable(true);
                seconds = 60;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.receive_verification_code:
                TextDetailUtils.closeKeybord(this);
                // The untrimmed phone text is validated here and sent along with the current
                // dialing-code label.
                String str_phone = phone.getText().toString();
                if (TextUtils.isEmpty(str_phone)) {
                    showToast(getString(R.string.input_phone));
                    return;
                }
                if (str_phone.length() < 5) {
                    showToast(getString(R.string.phone_length));
                    return;
                }

                // As on the email screen, the countdown starts whether or not ShareMob later
                // reports success.
                shareMob.getVerificationCode(code_tv.getText().toString(), str_phone, null);
                receive_verification_code.setText(String.valueOf(seconds) + getString(R.string.s));
                receive_verification_code.setClickable(false);
                handler.postDelayed(runnable, 1000);
                break;
            case R.id.save_modify:
                String str_phone1 = phone.getText().toString();
                String verification = verification_code.getText().toString();
                if (TextUtils.isEmpty(str_phone1)) {
                    showToast(getString(R.string.input_phone));
                    return;
                }
                if (str_phone1.length() < 5) {
                    showToast(getString(R.string.phone_length));
                    return;
                }
                if (TextUtils.isEmpty(verification)) {
                    showToast(getString(R.string.code_cant_null));
                    return;
                }

                // The isShowing check keeps a second tap on save from calling show on a dialog
                // that is already visible.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // This call does not bind the number by itself. The bind happens only when
                // ShareMob calls back with action 1.
                shareMob.submitVerificationCode(code_tv.getText().toString(), str_phone1, verification);
                break;
            case R.id.select_country:
                Intent intent = new Intent(this, ChoicePhoneCodeActivity.class);
                intent.putExtra("type", ChoicePhoneCodeActivity.PHONE);
                // Request code 255 is never checked, and any result equal to CHOOSE_PHONE_COUNTRY
                // is accepted.
                startActivityForResult(intent, 255);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result code matches, data is used directly and its "code" extra replaces the
        // dialing code shown.
        if (resultCode == CHOOSE_PHONE_COUNTRY) {
            String code = data.getStringExtra("code");
            code_tv.setText(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the countdown chain, so no tick touches the views after destroy.
        handler.removeCallbacks(runnable);
        // shareMob is only set by loadData in onCreate, so the null check covers a destroy that
        // happens before it was built.
        if (shareMob != null) {
            shareMob.unregisterListener();
        }
    }
}
