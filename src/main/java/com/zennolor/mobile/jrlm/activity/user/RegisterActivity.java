/*
 * Runs an account sign-up screen that registers a user either by phone number or by email,
 * switching between the two modes on tab clicks. onCreate builds the views and listeners, then
 * loadData puts the screen in phone mode. In phone mode, ShareMob sends and checks the
 * verification code, and its success callback then calls getRegister. In email mode, RequestCenter
 * sends the code and register calls getRegister directly. The seconds counter and handler run a
 * send-code countdown, which onDestroy stops.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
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

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;

public class RegisterActivity extends AutoTextColorActivity {
    private RelativeLayout rl_back;
    private TextView title, receive_verification_code, register,register_agreement,code;
    private ShareMob shareMob;
    private ShareMobListener listener;
    private EditText user_name, verification_code, input_password, confirm_password,phone,email;
    private CheckBox checkbox;
    /**
     * Countdown value shared by the send-code click and the runnable. The runnable resets it to 60
     * once it reaches 0.
     */
    private int seconds = 60;
    private LoadingDialogNew loadingDialog;
    private SpannableStringBuilder builder;
    private LinearLayout phone_area, select_country;
    private View phone_bar, email_bar;
    private RelativeLayout phone_register, email_register;
    /**
     * Holds PHONE or EMAIL once loadData has run. It is 0 before that, and setView treats 0 as
     * PHONE.
     */
    private int type;
    /**
     * PHONE and EMAIL are only compared against type, so they just need to be distinct from each
     * other and from 0.
     */
    public static final int PHONE = 233;
    public static final int EMAIL = 322;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // 找控件
        findViews();
        //获取数据
        loadData();
    }

    /**
     * 找控件
     */
    private void findViews() {
        // The dialog cannot be dismissed by tapping outside it, so it stays up until a register or
        // ShareMob callback dismisses it.
        loadingDialog = new LoadingDialogNew(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.account_register));
        receive_verification_code = findViewById(R.id.receive_verification_code);
        receive_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextDetailUtils.closeKeybord(RegisterActivity.this);
                // The number or email is checked before any request goes out. Each failed check
                // returns early, so the countdown below only starts after a send was attempted.
                if (type == PHONE) {
                    //手机号
                    String phone_number = phone.getText().toString();
                    if (TextUtils.isEmpty(phone_number)) {
                        showToast(getString(R.string.input_phone));
                        return;
                    }
                    // A number of 1 to 4 characters, such as "1234", is rejected here, and so is
                    // an empty one.
                    if (phone_number.length() < 5) {
                        showToast(getString(R.string.phone_length));
                        return;
                    }
                    //获取验证码
                    shareMob.getVerificationCode(code.getText().toString(),phone_number, null);
                } else if (type == EMAIL) {

                    //邮箱
                    String email_number = email.getText().toString();
                    if (TextUtils.isEmpty(email_number)) {
                        showToast(getString(R.string.input_email));
                        return;
                    }
                    if (!Utils.isEmail(email_number)) {
                        showToast(getString(R.string.email_wrong));
                        return;
                    }
                    //获取验证码
                    getVerificationCode();
                }

                // Starts the countdown at 60 and disables the button. The runnable first shows 59
                // after one second and counts down to 0. One tick later it restores the label and
                // re-enables clicks.
                receive_verification_code.setText(seconds + getString(R.string.s));
                receive_verification_code.setClickable(false);
                handler.postDelayed(runnable, 1000);
            }
        });
        email = findViewById(R.id.email);
        verification_code = findViewById(R.id.verification_code);
        user_name = findViewById(R.id.user_name);
        input_password = findViewById(R.id.input_password);
        confirm_password = findViewById(R.id.confirm_password);
        checkbox = findViewById(R.id.checkbox);
        //默认是选中的
        checkbox.setChecked(true);
        register = findViewById(R.id.register);
        register_agreement = findViewById(R.id.register_agreement);
        code = findViewById(R.id.code);
        // Typed spaces are blocked in these inputs. The phone input is not in this list.
        TextDetailUtils.setEditTextInhibitInputSpace(email);
        TextDetailUtils.setEditTextInhibitInputSpace(verification_code);
        TextDetailUtils.setEditTextInhibitInputSpace(user_name);
        TextDetailUtils.setEditTextInhibitInputSpace(input_password);
        TextDetailUtils.setEditTextInhibitInputSpace(confirm_password);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        builder = new SpannableStringBuilder(getString(R.string.register_agreement));
        // The span covers characters 7 to 15 of the agreement string, end exclusive. Tapping that
        // range opens RegisterAgreementActivity instead of following a URL.
        builder.setSpan(new URLSpan("") {

            @Override
            public void onClick(View widget) {
                //点击了跳转到注册协议
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, RegisterAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.register_agreement_title));
                startActivity(intent);
            }
        }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same 7 to 15 range with the skin-aware main color so the link stands out.
        builder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.main_color)), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        register_agreement.append(builder);
        // LinkMovementMethod is what makes the URLSpan clickable inside the TextView.
        register_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        phone_bar = findViewById(R.id.phone_bar);
        email_bar = findViewById(R.id.email_bar);
        phone_register = findViewById(R.id.phone_register);
        email_register = findViewById(R.id.email_register);
        select_country = findViewById(R.id.select_country);
        select_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, ChoicePhoneCodeActivity.class);
                intent.putExtra("type", ChoicePhoneCodeActivity.PHONE);
                // Request code 0xff is not checked in onActivityResult; only the result code is
                // tested there.
                startActivityForResult(intent, 0xff);
            }
        });
        phone = findViewById(R.id.phone);
        phone_area = findViewById(R.id.phone_area);

        // ShareMob calls onSuccess and onFailure with a model number. This listener turns a
        // successful check of the phone code into a register call.
        listener = new ShareMobListener() {
            @Override
            public void onSuccess(int model, String message) {
                // Model 1 leads to registration with the phone number. Email is passed empty on
                // this path; the code that ShareMob accepted goes along, so the server can check
                // it too. Any other model value is ignored.
                switch (model) {
                    case 1:
                        //注册
                        getRegister(phone.getText().toString(),"", input_password.getText().toString(), verification_code.getText().toString(), user_name.getText().toString());
                        break;
                    case 2:
                        showToast(message);
                        break;
                }

            }

            @Override
            public void onFailure(int model, String message) {
                // Dismisses the dialog that register() showed before submitting the code. The
                // dialog may not be showing if the failure came from a send-code request.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(message);
            }
        };
        shareMob = new ShareMob(this, listener);
    }

    private void loadData() {
        type = PHONE;
        setView();
    }

    /**
     * Applies the current mode to the views and clears every input. Switching tabs therefore
     * throws away anything already typed.
     */
    private void setView() {
        if (type == 0) {
            //默认
            type = PHONE;
        }
        if (type == PHONE) {
            phone_bar.setVisibility(View.VISIBLE);
            email_bar.setVisibility(View.GONE);
            phone_area.setVisibility(View.VISIBLE);
            email.setVisibility(View.GONE);
            email.setText("");
            // Both branches reset the dial code to the default string resource, which drops any
            // country chosen earlier.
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
        // The tab listeners are set again on every setView call. A tap on the active tab does
        // nothing, so fields are only cleared on a real switch.
        phone_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != PHONE) {
                    type = PHONE;
                    setView();
                }

            }
        });
        email_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != EMAIL) {
                    type = EMAIL;
                    setView();
                }

            }
        });
        verification_code.setText("");
        user_name.setText("");
        input_password.setText("");
        confirm_password.setText("");
    }

    /**
     * Bound to the looper of the thread that builds the activity, so the runnable's text updates
     * run there.
     */
    Handler handler = new Handler();
    /**
     * Each run reposts itself one second later until seconds reaches 0, giving one tick per
     * second.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (seconds != 0) {
                seconds--;
                receive_verification_code.setText(seconds + getString(R.string.s));
                handler.postDelayed(this, 1000);
            } else {
                receive_verification_code.setText(getString(R.string.receive_verification_code));
                receive_verification_code.setClickable(true);
                seconds = 60;
            }

        }
    };

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Used only in email mode; the code goes to the typed email. Either outcome is only shown
        // as a toast, and the countdown runs regardless.
        RequestCenter.getVerificationCode(this, email.getText().toString(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers reponseHeaders, Object reponseObj) {
                showToast(getString(R.string.code_send));
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.code_no_send));
            }
        });
    }

    /**
     * 校验输入并注册
     */
    private void register() {
        // All inputs are read once up front, and the mode-specific checks come first.
        String phone_temp = phone.getText().toString();
        String email_temp = email.getText().toString();
        String verification_code_temp = verification_code.getText().toString();
        String user_name_temp = user_name.getText().toString();
        String input_password_temp = input_password.getText().toString();
        String confirm_password_temp = confirm_password.getText().toString();
        switch (type) {
            case PHONE:
                if (TextUtils.isEmpty(phone_temp)) {
                    showToast(getString(R.string.input_phone));
                    return;
                }
                if (phone_temp.length() < 5) {
                    showToast(getString(R.string.phone_length));
                    return;
                }
                break;
            case EMAIL:
                if (TextUtils.isEmpty(email_temp)) {
                    showToast(getString(R.string.input_email));
                    return;
                }
                if (!Utils.isEmail(email_temp)) {
                    showToast(getString(R.string.email_wrong));
                    return;
                }
                break;
            default:
                break;
        }
        // The checks after the switch apply to both modes, in a fixed order: code, user name,
        // password, confirmation, then agreement. Only the first failing check is reported.
        if (TextUtils.isEmpty(verification_code_temp)) {
            showToast(getString(R.string.code_cant_null));
            return;
        }
        if (TextUtils.isEmpty(user_name_temp)) {
            showToast(getString(R.string.user_cant_null));
            return;
        }
        if (TextUtils.isEmpty(input_password_temp)) {
            showToast(getString(R.string.password_cant_null));
            return;
        }
        // The password must be 6 to 11 characters long. "abc12" (5) and "abcdef123456" (12) are
        // both rejected here.
        if (input_password_temp.length() < 6 || input_password_temp.length() > 11) {
            showToast(getString(R.string.password_length));
            return;
        }
        if (!Utils.isLetterDigit(input_password_temp)) {
            showToast(getString(R.string.password_wrong));
            return;
        }
        if (TextUtils.isEmpty(confirm_password_temp)) {
            showToast(getString(R.string.password_again));
            return;
        }
        if (!input_password_temp.equals(confirm_password_temp)) {
            showToast(getString(R.string.password_buyizhi));
            return;
        }
        if (!checkbox.isChecked()) {
            showToast(getString(R.string.agree));
            return;
        }
        // The dialog is shown before either branch starts a request, and the callbacks are relied
        // on to hide it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        switch (type) {
            case PHONE:
                //提交验证码
                shareMob.submitVerificationCode(code.getText().toString(),phone_temp, verification_code_temp);
                break;
            case EMAIL:
                //注册
                getRegister(phone_temp,email_temp,input_password_temp,verification_code_temp,user_name_temp);
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void getRegister(String phone ,String email, String password, String code,String username) {
        // The argument order differs from this method's own: email comes before phone, and an
        // empty string is passed after username.
        RequestCenter.register(this, email, phone, password, code,username,"", new DisposeDataListener() {
            @Override
            public void onSuccess(Headers reponseHeaders, Object reponseObj) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null response only hides the dialog and gives no message. A non-null one is
                // treated as JsonFromServer, where code 200 means success.
                if (reponseObj != null) {
                    JsonFromServer jsonFromServer = (JsonFromServer) reponseObj;
                    if (jsonFromServer.code == 200) {
                        showToast(getString(R.string.register_success));
                        // Closing on success returns the user to the screen that opened this one.
                        RegisterActivity.this.finish();
                    } else {
                        showToast(jsonFromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(getString(R.string.register_failure));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result whose resultCode equals BindPhoneActivity.CHOOSE_PHONE_COUNTRY sets the dial
        // code from the "code" extra.
        if (resultCode == BindPhoneActivity.CHOOSE_PHONE_COUNTRY) {
            String code_temp = data.getStringExtra("code");
            code.setText(code_temp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending countdown tick so it does not update views after the activity is gone.
        handler.removeCallbacks(runnable);
        if (shareMob != null) {
            // Detaches the listener so ShareMob callbacks no longer reach this activity.
            shareMob.unregisterListener();
        }
    }

}
