/*
 * Lets a user reset a forgotten password either by phone or by email, with the type field choosing
 * the mode. In phone mode, the country code and number go to ShareMob; when its listener reports
 * state 1, the reset request is sent with type "2". In email mode, the code is requested from
 * RequestCenter and the reset is sent directly with type "1". Both modes validate input, show a
 * loading dialog during the reset and close the screen when the server answers code 200. A
 * Handler-driven 60-second countdown locks the send-code button between requests, and onDestroy
 * stops it and unregisters the ShareMob listener.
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
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.mob.ShareMob;
import com.zennolor.mobile.jrlm.mob.listener.ShareMobListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.LoadingDialogNew;
import com.zennolor.mobile.jrlm.util.Utils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;

/**
 * 密码找回
 */

public class PasswordrecoveryActivity extends AutoTextColorActivity {
    private TextView title;
    private RelativeLayout rl_back;
    private EditText email;
    private EditText verification_code;
    private EditText input_password;
    private EditText confirm_password;
    private LinearLayout phone_area;
    private EditText phone;
    private TextView recovery;
    private TextView code;
    private TextView receive_verification_code;// 接收验证码
    private View phone_bar;
    private View email_bar;
    private RelativeLayout phone_recover;
    private RelativeLayout email_recover;
    /**
     * Current mode, PHONE or EMAIL; both click handlers and recovery() read it to choose
     * validation and the request path, and setView treats zero as PHONE.
     */
    private int type;
    public static final int PHONE = 233;
    public static final int EMAIL = 322;
    private ShareMob shareMob;
    private ShareMobListener listener;
    private LoadingDialogNew loadingDialog;
    /**
     * Countdown value shown on the send-code button; runnable decrements it and sets it back to 60
     * once it has reached zero.
     */
    private int seconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordrecovery);
        // findViews must run before loadData because setView uses the views it looks up.
        findViews();
        loadData();
    }

    private void findViews() {
        loadingDialog = new LoadingDialogNew(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.password_recovery));
        email = (EditText) findViewById(R.id.email);
        verification_code = (EditText) findViewById(R.id.verification_code);
        input_password = (EditText) findViewById(R.id.input_password);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        //国家区域
        phone_area = (LinearLayout) findViewById(R.id.phone_area);
        phone = (EditText) findViewById(R.id.phone);
        recovery = (TextView) findViewById(R.id.recovery);
        code = (TextView) findViewById(R.id.code);
        // Space input is suppressed for the email, code and both password fields.
        TextDetailUtils.setEditTextInhibitInputSpace(email);
        TextDetailUtils.setEditTextInhibitInputSpace(verification_code);
        TextDetailUtils.setEditTextInhibitInputSpace(input_password);
        TextDetailUtils.setEditTextInhibitInputSpace(confirm_password);
        //接收验证码
        receive_verification_code = (TextView) findViewById(R.id.receive_verification_code);
        receive_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextDetailUtils.closeKeybord(PasswordrecoveryActivity.this);
                // Same address checks as recovery(): a phone needs at least 5 characters and an
                // email must pass Utils.isEmail; on failure the handler returns before the
                // countdown starts.
                if (type == PHONE) {
                    String phones = phone.getText().toString();
                    if (TextUtils.isEmpty(phones)) {
                        showToast(getString(R.string.input_phone));
                        return;
                    } else if (phones.length()<5){
                        showToast(getString(R.string.phone_length));
                        return;
                    }
                    // The country code text, either the R.string._86 default or one picked in
                    // ChoicePhoneCodeActivity, is sent with the number, and the result comes back
                    // through listener.
                    shareMob.getVerificationCode(code.getText().toString(), phones, null);
                } else if (type == EMAIL) {
                    String emails = email.getText().toString();
                    if (TextUtils.isEmpty(emails)) {
                        showToast(getString(R.string.input_email));
                        return;
                    } else if (!Utils.isEmail(emails)) {
                        showToast(getString(R.string.email_wrong));
                        return;
                    }
                    getVerificationCode();
                }
                // The countdown starts once the request is issued, not when it succeeds. Example:
                // the label shows 60 plus the R.string.s suffix, then 59s one second later, down
                // to 0s; the next tick restores the label, so the button is clickable again about
                // 61 seconds after the tap.
                receive_verification_code.setText(seconds + getString(R.string.s));
                receive_verification_code.setClickable(false);
                handler.postDelayed(runnable, 1000);//延迟1秒执行runnable方法
            }

        });
        // 重置密码
        recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recovery();
            }
        });
        phone_bar = findViewById(R.id.phone_bar);
        email_bar = findViewById(R.id.email_bar);
        phone_recover = (RelativeLayout) findViewById(R.id.phone_recover);
        email_recover = (RelativeLayout) findViewById(R.id.email_recover);
        select_country = (LinearLayout) findViewById(R.id.select_country);
        select_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 255 is passed, but onActivityResult only checks the result code.
                Intent intent = new Intent(PasswordrecoveryActivity.this, ChoicePhoneCodeActivity.class);
                intent.putExtra("type", ChoicePhoneCodeActivity.PHONE);
                startActivityForResult(intent, 255);
            }
        });

        listener = new ShareMobListener() {
            @Override
            public void onSuccess(int state, String message) {
                // State 1 triggers the reset call, and the phone, code and password are re-read
                // from the fields at this moment. The loading dialog shown by recovery() stays up
                // until getRecovery's callback dismisses it.
                if (state == 1) {
                    getRecovery("", phone.getText().toString(), verification_code.getText().toString(), input_password.getText().toString(), "2");
                } else if (state == 2) {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(int state, String message) {
                // Dismissing first lets the user act again after a failed send or a failed code
                // check.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(message);
            }
        };
        // ShareMob keeps this listener until onDestroy calls unregisterListener.
        shareMob = new ShareMob(this, listener);
    }

    private void loadData() {
        // Every launch starts in phone mode.
        type = PHONE;
        setView();
    }

    private void setView() {
        // Zero is the field's default value; mapping it to PHONE makes one of the branches below
        // run.
        if (type == 0) {
            type = PHONE;
        }
        if (type == PHONE) {
            phone_bar.setVisibility(View.VISIBLE);
            email_bar.setVisibility(View.GONE);
            phone_area.setVisibility(View.VISIBLE);
            email.setVisibility(View.GONE);
            email.setText("");
            // Both modes reset the country code to the R.string._86 default and clear phone and
            // email, so switching tabs discards a chosen country and typed text.
            code.setText(getString(R.string._86));
            phone.setText("");
        }
        if (type == EMAIL) {
            phone_bar.setVisibility(View.GONE);
            email_bar.setVisibility(View.VISIBLE);
            phone_area.setVisibility(View.GONE);
            email.setVisibility(View.VISIBLE);
            email.setText("");
            code.setText(getString(R.string._86));
            phone.setText("");
        }


        // These listeners are set again on each setView call, each replacing the previous one, so
        // one listener per tab is active.
        phone_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = PHONE;
                setView();
            }
        });

        email_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = EMAIL;
                setView();
            }
        });
        // The code and password fields are cleared on every mode switch as well.
        verification_code.setText("");
        input_password.setText("");
        confirm_password.setText("");
    }

    private void getVerificationCode() {
        // Only the email text is sent; the outcome is just a toast and does not affect the
        // countdown.
        RequestCenter.getVerificationCode(this, email.getText().toString(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                showToast(getString(R.string.code_send));
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.code_no_send));
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: address for the
     * current mode, non-empty code, password, then confirmation.
     */
    private void recovery() {
        String phones = phone.getText().toString();
        String emails = email.getText().toString();
        String verification_codes = verification_code.getText().toString();
        String password = input_password.getText().toString();
        String confirm_passwords = confirm_password.getText().toString();
        if (type == PHONE) {
            if (TextUtils.isEmpty(phones)) {
                showToast(getString(R.string.input_phone));
                return;
            } else if (phones.length()<5){
                showToast(getString(R.string.phone_length));
                return;
            }
        } else if (type == EMAIL) {
            if (TextUtils.isEmpty(emails)) {
                showToast(getString(R.string.input_email));
                return;
            } else if (!Utils.isEmail(emails)) {
                showToast(getString(R.string.email_wrong));
                return;
            }
        }
        if (TextUtils.isEmpty(verification_codes)) {
            showToast(getString(R.string.code_cant_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.password_cant_null));
            return;
        } else if (password.length() < 6 || password.length() > 11) {
            showToast(getString(R.string.password_length));
            return;
        } else if (!Utils.isLetterDigit(password)) {
            showToast(getString(R.string.password_wrong));
            return;
        }
        if (TextUtils.isEmpty(confirm_passwords)) {
            showToast(getString(R.string.comfirm_password));
            return;
        } else if (!password.equals(confirm_passwords)) {
            showToast(getString(R.string.password_buyizhi));
            return;
        }
        // The dialog appears only after all checks pass; getRecovery's callbacks or
        // listener.onFailure dismiss it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (type == PHONE) {
            // Phone mode does not reset directly: ShareMob first checks the code, and the reset
            // follows from listener.onSuccess with state 1.
            shareMob.submitVerificationCode(code.getText().toString(), phones, verification_codes);
        } else if (type == EMAIL) {
            // Email mode sends the reset at once with type "1", passing the phone field's text
            // along as well.
            getRecovery(emails, phones, verification_codes, password, "1");
        }
    }

    /**
     * The type parameter is the server mode string, "1" from the email path and "2" from the phone
     * path; it shadows the int field type.
     */
    private void getRecovery(String email, String phone, String verification_code, String password, String type) {
        RequestCenter.recovery(PasswordrecoveryActivity.this, email, phone, verification_code, password, type, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null response dismisses the dialog but shows nothing and keeps the screen
                // open.
                if (null != responseObj) {
                    JsonFromServer responseObjs = (JsonFromServer) responseObj;
                    // Only code 200 counts as success and closes the activity; any other code
                    // shows the server's msg.
                    if (responseObjs.code == 200) {
                        showToast(getString(R.string.recovery_success));
                        finish();
                    } else {
                        showToast(responseObjs.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(getString(R.string.recovery_failure));
            }
        });
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick reposts itself one second later until seconds reaches 0; the tick after
            // that restores the label and clickability and sets seconds back to 60 for the next
            // request.
            if (seconds != 0) {
                seconds--;
                receive_verification_code.setText((seconds) + "s");
                handler.postDelayed(this, 1000);//延迟1秒执行runnable方法
            } else {
                receive_verification_code.setText(getString(R.string.receive_verification_code));
                receive_verification_code.setClickable(true);
                seconds = 60;
            }
        }
    };

    /**
     * 选择国家
     */
    private LinearLayout select_country;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter is on resultCode BindPhoneActivity.CHOOSE_PHONE_COUNTRY; the returned "code"
        // extra becomes the country code used by later ShareMob calls.
        if (resultCode == BindPhoneActivity.CHOOSE_PHONE_COUNTRY) {
            String code = data.getStringExtra("code");
            this.code.setText(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown from updating the button after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
        if (null != shareMob) {
            shareMob.unregisterListener();
        }
    }
}
