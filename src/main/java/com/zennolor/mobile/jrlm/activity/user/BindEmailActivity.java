/*
 * Binds an email address to the logged-in user in two steps. First the user asks for a
 * verification code for the typed address, which starts a 60-second countdown that keeps the
 * button disabled. Then the user submits the address and code through
 * RequestCenter.bindEmailPhone. The click handler and the Handler-driven runnable share the
 * seconds field, and onDestroy removes any pending tick. Only a server reply with code 200 updates
 * the cached user and closes the screen.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.util.Utils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;

public class BindEmailActivity extends AutoTextColorActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView title;
    private TextView receive_verification_code;
    private TextView save_modify;
    private EditText email;
    private EditText verification_code;
    /**
     * Seconds left in the countdown. It starts at 60, the runnable lowers it by one per tick, and
     * it returns to 60 when it reaches 0, so the next request starts a full countdown again.
     */
    private int seconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Without this, the runnable keeps reposting itself every second and keeps writing to
        // views of a destroyed activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.setting));

        receive_verification_code = (TextView) findViewById(R.id.receive_verification_code);
        receive_verification_code.setOnClickListener(this);

        save_modify = (TextView) findViewById(R.id.save_modify);
        save_modify.setOnClickListener(this);

        email = (EditText) findViewById(R.id.email);
        verification_code = (EditText) findViewById(R.id.verification_code);

        TextDetailUtils.setEditTextInhibitInputSpace(email);
        TextDetailUtils.setEditTextInhibitInputSpace(verification_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.receive_verification_code:
                TextDetailUtils.closeKeybord(this);
                // This check runs on the untrimmed text, unlike bind(), which trims before it
                // validates.
                String str = email.getText().toString();

                if (TextUtils.isEmpty(str)) {
                    showToast(getString(R.string.input_email));
                    return;
                }
                if (!Utils.isEmail(str)) {
                    showToast(getString(R.string.email_wrong));
                    return;
                }

                // The countdown starts right after the request is sent, not when it succeeds. The
                // result of the send is only reported by a toast.
                getVerificationCode();
                receive_verification_code.setText(String.valueOf(seconds) + getString(R.string.s));
                // Making the button unclickable blocks further code requests until the runnable
                // makes it clickable again.
                receive_verification_code.setClickable(false);
                // Timeline: the tap shows 60, the first tick shows 59, and the sixtieth tick shows
                // 0 and schedules one more. The sixty-first tick restores the label, so the button
                // unlocks after about 61 seconds.
                handler.postDelayed(runnable, 1000);
                break;
            case R.id.save_modify:
                bind();
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so each tick may update views.
     */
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

    private void bind() {
        // The address is final because the success callback writes it into the cached user.
        final String str = email.getText().toString().trim();
        String code = verification_code.getText().toString().trim();

        if (TextUtils.isEmpty(str)) {
            showToast(getString(R.string.input_email));
            return;
        }
        if (!Utils.isEmail(str)) {
            showToast(getString(R.string.email_wrong));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.code_cant_null));
            return;
        }

        // The email goes in the email slot with an empty phone, and the type is "1", where the
        // phone screen passes "2".
        RequestCenter.bindEmailPhone(
                this,
                str,
                "",
                TodaysApplication.getInstance().getUser_2().getUserId(),
                code,
                "1",
                true,
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers responseHeaders, Object response) {
                        JsonFromServer mJsonFromServer = (JsonFromServer) response;
                        // Any code other than 200 shows the server message and keeps the screen
                        // open, so the user can retry.
                        if (mJsonFromServer.code != 200) {
                            showToast(mJsonFromServer.msg);
                            return;
                        }
                        showToast(getString(R.string.bind_success));

                        TodaysApplication instance = TodaysApplication.getInstance();
                        UserInfo mUser = instance.getUser_2();
                        mUser.setUserEmail(str);

                        // The object from getUser_2 is changed in place and then handed to
                        // setUser, so later reads of the user see the new email.
                        instance.setUser(mUser);
                        finish();

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // Transport-level failures also leave the screen open.
                        showToast(getString(R.string.bind_failure));
                    }
                });
    }

    private void getVerificationCode() {
        // The field is read again here, untrimmed, so what is sent is the text at the moment of
        // the tap.
        RequestCenter.getVerificationCode(this, email.getText().toString(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers responseHeaders, Object response) {
                showToast(getString(R.string.code_send));
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.code_no_send));
            }
        });
    }
}
