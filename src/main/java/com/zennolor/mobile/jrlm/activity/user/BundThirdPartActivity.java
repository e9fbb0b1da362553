/*
 * Links a third-party sign-in, identified by the userId extra, to an app account, either by
 * logging into an existing account or by registering a new one by phone or email. Three panels
 * share one layout, and the `state` field records which is visible; back navigation returns to the
 * first panel before it leaves the screen. Email registration calls getRegister directly. Phone
 * registration first submits the code through ShareMob, and its listener then calls getRegister. A
 * Handler-driven countdown locks the send-code button while it runs. Success stores the user on
 * the application, sets LOGIN_SUCCESS as the result and finishes.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.LoginItem;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.mob.ShareMob;
import com.zennolor.mobile.jrlm.mob.listener.ShareMobListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.LoadingDialogNew;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TextDetailUtils;

public class BundThirdPartActivity extends AutoTextColorActivity{
    /**
     * Panel identifiers kept in `state`; the back arrow and onBackPressed close the screen only
     * when `state` is STATE_INIT, otherwise they return to that panel.
     */
    private static final int STATE_INIT = 100;
    private static final int STATE_HAS_USER = 101;
    private static final int STATE_NEW_USER = 102;
    private int state;

    private RelativeLayout rl_back;
    private TextView title;
    private LinearLayout state_init;
    private LinearLayout state_new_user;
    private LinearLayout state_has_user;

    private CircleImageView user_head;
    private TextView user_name;

    //已有账号登录
    private EditText email;
    private EditText password;
    private TextView login;

    //新用户进行绑定
    private EditText confirm_password;
    private TextView receive_verification_code;
    private EditText phone;
    private TextView first_login;
    private TextView connect_user;
    private EditText input_password;
    private EditText verification_code;
    private CheckBox checkbox;
    private TextView register_agreement;
    private TextView register;

    private LinearLayout phone_area;
    private TextView code;
    private LinearLayout select_country;

    private View phone_bar;
    private View email_bar;

    private EditText new_email;
    private SpannableStringBuilder builder;

    private RelativeLayout phone_register;
    private RelativeLayout email_register;
    /**
     * Registration modes held in newType and only compared for equality; newType starts at the int
     * default 0, which setView treats as PHONE.
     */
    public final static int PHONE = 0xe9;
    public final static int EMAIL = 0x142;
    private int newType;

    /**
     * Countdown for the send-code button, counted down by runnable and reset to 60 when it reaches
     * 0.
     */
    private int seconds = 60;
    /**
     * These defaults are replaced in initData; getStringExtra returns null for a missing extra, so
     * they can end up null.
     */
    private String userIcon = "";
    private String userId = "";
    private String userName = "";

    private String thirdPartTitle = "";
    private String type;

    private LoadingDialogNew loadingDialog;
    private ShareMob shareMob;
    private ShareMobListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before findViews, because findViews reads userIcon and userName, and
        // showInitState reads thirdPartTitle.
        setContentView(R.layout.activity_bund_third_part_to_email);
        initData();
        findViews();
    }

    private void findViews() {
        // Shown only during registration and dismissed by the register callbacks or ShareMob's
        // onFailure; touching outside cannot close it mid-request.
        loadingDialog = new LoadingDialogNew(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        rl_back = findViewById(R.id.rl_back);
        title = findViewById(R.id.title);
        user_head = findViewById(R.id.user_head);
        user_name = findViewById(R.id.user_name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        state_init = findViewById(R.id.state_init);
        state_new_user = findViewById(R.id.state_new_user);
        state_has_user = findViewById(R.id.state_has_user);

        confirm_password = findViewById(R.id.confirm_password);
        receive_verification_code = findViewById(R.id.receive_verification_code);
        phone = findViewById(R.id.phone);
        first_login = findViewById(R.id.first_login);
        connect_user = findViewById(R.id.connect_user);
        input_password = findViewById(R.id.input_password);
        verification_code = findViewById(R.id.verification_code);
        checkbox = findViewById(R.id.checkbox);
        // Pre-checked, so register() passes its agreement check unless the user unticks the box.
        checkbox.setChecked(true);
        register_agreement = findViewById(R.id.register_agreement);
        register = findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        //区号的选择
        phone_area = findViewById(R.id.phone_area);
        code = findViewById(R.id.code);
        select_country = findViewById(R.id.select_country);
        select_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BundThirdPartActivity.this, ChoicePhoneCodeActivity.class);
                intent.putExtra("type", ChoicePhoneCodeActivity.PHONE);
                // Request code 255 is never checked; onActivityResult reacts to the result code
                // alone.
                startActivityForResult(intent, 255);
            }
        });

        phone_bar = findViewById(R.id.phone_bar);
        email_bar = findViewById(R.id.email_bar);

        new_email = findViewById(R.id.new_email);

        phone_register = findViewById(R.id.phone_register);
        email_register = findViewById(R.id.email_register);

        //注册协议
        builder = new SpannableStringBuilder(getString(R.string.register_agreement));
        // The empty URL is never opened, because onClick is overridden to start
        // RegisterAgreementActivity instead.
        URLSpan span = new URLSpan("") {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(BundThirdPartActivity.this,
                        RegisterAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.register_agreement_title));
                startActivity(intent);
            }
        };
        // Spans cover characters 7 to 14 (end exclusive), so the register_agreement string must be
        // at least 15 characters long or setSpan throws.
        builder.setSpan(span, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置显示效果
        builder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this,
                R.color.main_color)),
                7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
        // append keeps any text the layout already put in the view; LinkMovementMethod on the next
        // line is what routes taps to the span's onClick.
        register_agreement.append(builder);// 将builder的内容输出到TextView
        register_agreement.setMovementMethod(LinkMovementMethod.getInstance());// 使链接可点击

        // Loads the third-party avatar as a bitmap; onLoadCleared does nothing, so the last image
        // stays in place.
        ImageLoadUtil.getImageBitmap(this, userIcon, GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                user_head.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        user_name.setText(userName);
        // Runs after every view is bound, because it toggles the panels and sets the title.
        showInitState();
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindingUser();
            }
        });
        first_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewUserState();
            }
        });
        connect_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHasUserState();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: leave from the first panel, otherwise go back to it.
                if (state == STATE_INIT) finish();
                else showInitState();
            }
        });

        receive_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextDetailUtils.closeKeybord(BundThirdPartActivity.this);
                // Phone mode checks the number; for example "1234" is non-empty but fails the
                // minimum length of 5.
                if (newType == PHONE) {
                    String phoneNo = phone.getText().toString();

                    if (TextUtils.isEmpty(phoneNo)) {
                        showToast(getString(R.string.input_phone));
                        return;
                    }

                    if (phoneNo.length() < 5) {
                        showToast(getString(R.string.phone_length));
                        return;
                    }

                    // Sends the SMS code through ShareMob using the area code shown in `code`; its
                    // result comes back through `listener`.
                    shareMob.getVerificationCode(code.getText().toString(), phoneNo, null);
                } else if (newType == EMAIL) {
                    //发送邮件的话 只检测邮箱
                    String email = new_email.getText().toString();
                    if (TextUtils.isEmpty(email)) {
                        showToast(getString(R.string.input_email));
                        return;
                    }

                    if (!Utils.isEmail(email)) {
                        showToast(getString(R.string.email_wrong));
                        return;
                    }
                    // Email mode asks the app server to mail a code, and only a toast reports the
                    // outcome.
                    getVerificationCode();
                }

                // Reached only after validation passes, whether or not sending later succeeds; the
                // button becomes unclickable until runnable restores it.
                receive_verification_code.setText(String.valueOf(seconds) + getString(R.string.s));
                receive_verification_code.setClickable(false);
                handler.postDelayed(runnable, 1000); //每一秒循环一次
            }
        });

        listener = new ShareMobListener() {
            @Override
            public void onSuccess(int state, String msg) {
                // State 1 follows a successful code submit and continues phone registration with
                // an empty email and the accepted code; state 2 only shows ShareMob's message.
                if(state == 1) {
                    getRegister(phone.getText().toString(), "", input_password.getText().toString(), verification_code.getText().toString(), "");
                }else if(state == 2) {
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(int state, String msg) {
                // Dismisses the dialog that register() showed before the phone submit, so a failed
                // code check does not leave it spinning.
                if(loadingDialog.isShowing())loadingDialog.dismiss();
                showToast(msg);
            }
        };
        // Built last so `listener` already exists when it is passed in.
        shareMob = new ShareMob(this, listener);
    }

    private void initData() {
        Intent intent = getIntent();
        userIcon = intent.getStringExtra("userIcon");
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        thirdPartTitle = intent.getStringExtra("thirdPartTitle");
        type = intent.getStringExtra("type");
    }

    /**
     * 初试化  第一次进入时的状态
     */
    private void showInitState() {
        // Resets `state` so back navigation exits from here, and restores the third-party title.
        state = STATE_INIT;
        state_init.setVisibility(View.VISIBLE);
        state_new_user.setVisibility(View.GONE);
        state_has_user.setVisibility(View.GONE);
        title.setText(thirdPartTitle);
    }

    /**
     * 已有账号
     */
    private void showHasUserState() {
        state = STATE_HAS_USER;
        state_init.setVisibility(View.GONE);
        state_new_user.setVisibility(View.GONE);
        state_has_user.setVisibility(View.VISIBLE);
        title.setText(R.string.has_user_login_title);
        // Clears the login fields each time the panel is entered, so earlier input does not carry
        // over.
        email.setText("");
        password.setText("");
    }

    /**
     * 新用户
     */
    private void showNewUserState() {
        state = STATE_NEW_USER;
        state_init.setVisibility(View.GONE);
        state_new_user.setVisibility(View.VISIBLE);
        state_has_user.setVisibility(View.GONE);
        title.setText(R.string.new_user_login_title);

        // Entering the new-user panel always starts in phone mode, whatever mode was used last.
        newType = PHONE;
        setView();
    }

    /**
     * 设置不同注册方式下的View显示状态
     */
    private void setView() {
        // Guards the int default 0 in case newType has not been set yet.
        if (newType == 0) {
            //默认选择手机注册
            newType = PHONE;
        }

        if (newType == PHONE) {
            phone_bar.setVisibility(View.VISIBLE);
            email_bar.setVisibility(View.GONE);

            phone_area.setVisibility(View.VISIBLE);
            new_email.setVisibility(View.GONE);
            new_email.setText("");
            // Both branches reset the area code to R.string._86, so a code picked earlier is
            // dropped on every mode switch.
            code.setText(getString(R.string._86));
            phone.setText("");
        }

        if (newType == EMAIL) {
            phone_bar.setVisibility(View.GONE);
            email_bar.setVisibility(View.VISIBLE);

            phone_area.setVisibility(View.GONE);
            new_email.setVisibility(View.VISIBLE);
            new_email.setText("");
            code.setText(getString(R.string._86));
            phone.setText("");
        }

        // The listeners are set again on every call and replace the previous ones; each one only
        // changes newType and redraws through setView.
        phone_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newType = PHONE;
                setView();
            }
        });

        email_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newType = EMAIL;
                setView();
            }
        });

        // Code and password fields are cleared on every switch, so a code sent in one mode cannot
        // be submitted in the other.
        verification_code.setText("");
        input_password.setText("");
        confirm_password.setText("");
    }

    Handler handler = new Handler();
    /**
     * Counts down once per second; after a click shows "60", the text reaches 0 after 60 s, and
     * the next tick, about 61 s after the click, restores the label and makes the button clickable
     * again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (seconds != 0) {
                seconds--;
                receive_verification_code.setText(String.valueOf(seconds) + getString(R.string.s));
                //每一秒循环一次
                handler.postDelayed(this, 1000);
            } else {
                receive_verification_code.setText(getString(R.string.receive_verification_code));
                receive_verification_code.setClickable(true);
                seconds = 60;
            }
        }
    };

    /**
     * Sends the address currently in new_email and only reports the result with a toast; the
     * countdown has already started.
     */
    private void getVerificationCode() {
        RequestCenter.getVerificationCode(this, new_email.getText().toString(),
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object o) {
                        showToast(getString(R.string.code_send));
                    }
                    @Override
                    public void onFailure(Object o) {
                        showToast(getString(R.string.code_no_send));
                    }
                });
    }

    /**
     * 注册
     */
    private void register() {
        String phoneNo = phone.getText().toString();
        String email = new_email.getText().toString();
        String validate_code = verification_code.getText().toString();
        String pwd = input_password.getText().toString();
        String confirmPwd = confirm_password.getText().toString();
        // Only the identifier check depends on the mode; the code, password and agreement checks
        // after the switch apply to both modes.
        switch (newType) {
            case PHONE:
                if (TextUtils.isEmpty(phoneNo)) {
                    showToast(getString(R.string.input_phone));
                    return;
                }

                if (phoneNo.length() < 5) {
                    showToast(getString(R.string.phone_length));
                    return;
                }
                break;
            case EMAIL:
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.input_email));
                    return;
                }

                if (!Utils.isEmail(email)) {
                    showToast(getString(R.string.email_wrong));
                    return;
                }
                break;
        }
        if (TextUtils.isEmpty(validate_code)) {
            showToast(getString(R.string.code_cant_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.password_cant_null));
            return;
        }
        // Accepts 6 to 11 characters inclusive; a 12-character password is rejected here before
        // Utils.isLetterDigit is consulted.
        if (pwd.length() < 6 || pwd.length() > 11) {
            showToast(getString(R.string.password_length));
            return;
        }
        if (!Utils.isLetterDigit(pwd)) {
            showToast(getString(R.string.password_wrong));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast(getString(R.string.password_again));
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            showToast(getString(R.string.password_buyizhi));
            return;
        }
        if (!checkbox.isChecked()) {
            showToast(getString(R.string.agree));
            return;
        }

        // Shown before the request is sent; every path that ends the request must dismiss it.
        if(!loadingDialog.isShowing())loadingDialog.show();
        switch (newType) {
            case EMAIL:
                // Passes whatever the phone field holds, which setView cleared when email mode was
                // chosen.
                getRegister(phoneNo, email, pwd, validate_code, "");
                break;
            case PHONE:
                // Phone registration does not call getRegister here; it continues in
                // listener.onSuccess once ShareMob accepts the code.
                shareMob.submitVerificationCode(code.getText().toString(), phoneNo, validate_code);
                break;
        }
    }

    /**
     * 获取注册接口
     */
    private void getRegister(String phoneNo, String email, String pwd, String validate_code, String referralCode) {
        // Sends email before phoneNo, the reverse of this method's parameters; userId ties the new
        // account to the third-party login, and both callers pass an empty referralCode.
        RequestCenter.register(this, email, phoneNo, pwd, validate_code, referralCode, userId,
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object o) {
                        if(loadingDialog.isShowing())loadingDialog.dismiss();
                        // A null response dismisses the dialog but shows no message.
                        if (o != null) {
                            JsonFromServer fromServer= (JsonFromServer) o;
                            if(fromServer.code==200){
                                showToast(getString(R.string.register_success));
                                // A new registration always has a password, so hasPassword is set
                                // to true before the user is stored on the application.
                                UserInfo info= (UserInfo) fromServer.data;
                                info.setHasPassword(true);
                                TodaysApplication application= TodaysApplication.getInstance();
                                application.setUser(info);
                                // The caller receives LOGIN_SUCCESS as the result code only when
                                // the server reported code 200.
                                setResult(LoginActivity.LOGIN_SUCCESS);
                                finish();
                            }else{
                                showToast(fromServer.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        if(loadingDialog.isShowing())loadingDialog.dismiss();
                        showToast(getString(R.string.register_failure));
                    }
                });
    }

    private void bindingUser() {
        // Local copy of the field, passed to the login request so the server links the third-party
        // id to the existing account.
        String userId = this.userId;
        String emailStr = email.getText().toString();
        String pwd = password.getText().toString();

        if (TextUtils.isEmpty(emailStr)) {
            showToast(getString(R.string.login_cant_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.password_cant_null));
            return;
        }

        // The account type is 1 when the input passes Utils.isEmail and 2 for anything else, and
        // it is sent as the string "1" or "2".
        int type;
        if (Utils.isEmail(emailStr)) {
            type = 1;
        } else {
            type = 2;
        }
        // No loading dialog is shown for this request, so the only feedback on failure is the
        // toast.
        RequestCenter.login(this, pwd, emailStr, type + "", userId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object o) {
                if (o != null) {
                    JsonFromServer fromServer = (JsonFromServer) o;
                    if(fromServer.code==200){
                        //登录成功
                        TodaysApplication application= (TodaysApplication )getApplication();
                        ((LoginItem)fromServer.data).getUser().setHasPassword(((LoginItem)fromServer.data).isPassword());
                        application.setUser(((LoginItem)fromServer.data).getUser());
                        setResult(LoginActivity.LOGIN_SUCCESS);
                        finish();
                    }else{
                        // A non-200 response keeps the user on the panel and shows the server's
                        // message.
                        showToast(fromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                showToast(getString(R.string.bind_failure));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from the login or register panel returns to the first panel instead of closing the
        // screen.
        if (state == STATE_INIT) super.onBackPressed();
        else showInitState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and data is read without a null check, so a screen that
        // returns this code must supply an intent with "code".
        if (resultCode == BindPhoneActivity.CHOOSE_PHONE_COUNTRY) {
            String code = data.getStringExtra("code");
            this.code.setText(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the ShareMob listener and removes any pending countdown tick, so neither
        // callback touches this activity after it is destroyed.
        if (shareMob != null) shareMob.unregisterListener();
        handler.removeCallbacks(runnable);
    }
}
