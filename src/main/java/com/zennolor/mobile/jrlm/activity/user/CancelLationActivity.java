/*
 * Guides the signed-in user through deleting their account on three panels inside one screen: a
 * consent panel with a checkbox, a panel for entering a six-digit code sent by phone or email, and
 * a final confirm-or-give-up panel. pageIndex (10, 11, 12) records which panel is visible, and
 * onBackPressed steps back one panel at a time, closing only from the first. flag is chosen in
 * initData from whether the user has a phone number. It decides both which code request and which
 * cancellation request is sent. A shared 60-second countdown on the resend button prevents new
 * code requests while one is pending.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.fragment.index.MyFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.util.Utils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_requestcenter.network.HttpConstants;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_timer.CountDownTimer;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 注销账号
 * 验证身份->手机号或者邮箱 验证码  填写验证码 点击获取验证码
 * 《注销协议》
 * 注销账号
 * 放弃
 */

public class CancelLationActivity extends AutoTextColorActivity {
    /**
     * Seconds between code requests; it is both the timer length and the value time is reset to.
     */
    private static final int DOWNTIME = 60;
    //返回
    private RelativeLayout back;
    //标题
    private TextView title;
    //账号名称
    private TextView tv_account;
    //头像
    private ImageView iv_user_default;

    private TextView tv_loginTips;
    //复选框
    private RelativeLayout rl_cb;
    private CheckBox cb_ok;
    //下一步
    private TextView tv_next1;
    //发送验证码提示
    private TextView tv_code_tips;
    //编辑验证码
    private EditText et_code;
    //重新获取验证码
    private TextView tv_againcode;
    //下一步
    private TextView tv_next2;

    //注销账号
    private TextView tv_cancellation;
    //放弃
    private TextView tv_giveup;


    //注销类型 true为手机验证码 false为邮箱验证码 默认为true，如果没有手机则走邮箱验证
    private boolean flag = true;
    //页面
    private LinearLayout ll_page1;
    private LinearLayout ll_page2;
    private LinearLayout ll_page_result;
    /***
     * 页面索引  第一页是10  依次递增
     * 跳转到下一页索引加1
     * 返回 索引减1
     */
    private int pageIndex = 10;
    /**
     * Current user, read from the application in initData. Its phone, area code, email and name
     * feed every request and label here.
     */
    private UserInfo user;
    /**
     * The entered code, captured when leaving panel 2, cleared when backing out of panel 3, and
     * sent with the cancellation request.
     */
    private String code;
    //记录重复发送页面的时间
    private CountDownTimer timer;
    /**
     * Seconds shown on the resend button, lowered by onTick and reset by onFinish. The timer's own
     * length is fixed once at construction as 60 × 1000 = 60000 ms.
     */
    private int time = DOWNTIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_lation);
        // initView must run first: initData writes into tv_code_tips, title, tv_account and
        // tv_loginTips, which only initView looks up.
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title = findViewById(R.id.title);
        // Page 1's next handler uses tv_againcode, timer and ll_page2, which initPage2 assigns.
        // This works because handlers only run after all three init methods have finished.
        initPage1();
        initPage2();
        initPageResult();
    }

    private void initPage1() {
        ll_page1 = findViewById(R.id.ll_page1);

        iv_user_default = findViewById(R.id.iv_user_default);

        tv_account = findViewById(R.id.tv_account);
        rl_cb = findViewById(R.id.rl_cb);
        cb_ok = findViewById(R.id.cb_ok);
        //下一步
        tv_next1 = findViewById(R.id.tv_next1);
        tv_next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tv_next1 stays clickable until the checkbox row is first toggled, so the
                // checkbox state is checked again here.
                if (!cb_ok.isChecked()) {
                    showToast(getString(R.string.pleasecheck));
                    return;
                }
                ll_page1.setVisibility(View.GONE);
                ll_page2.setVisibility(View.VISIBLE);

                // 倒计时进行中则不重新开始，也不重复发送验证码
                if (tv_againcode.isClickable()) {
                    //开启倒计时
                    timer.start();
                    //开始1分钟内不可点击
                    tv_againcode.setClickable(false);
                    // setOnClickListener in initPage2 leaves tv_againcode clickable, so the first
                    // visit to page 2 sends a code. Going back and forward again within 60 seconds
                    // finds it unclickable and sends nothing new.
                    if (flag) {
                        //获取手机验证码
                        getPhoneCode();
                    } else {
                        //获取邮箱验证码
                        getEmailCode();
                    }
                }


                //跳转到下一页
                pageIndex++;
                // This title matches panel 2; onBackPressed restores the same title when returning
                // from panel 3.
                title.setText(R.string.authentication);
            }
        });
        rl_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row, not just the box, toggles the check and mirrors it into
                // tv_next1's clickable and selected states.
                if (cb_ok.isChecked()) {
                    cb_ok.setChecked(false);
                    tv_next1.setClickable(false);
                    tv_next1.setSelected(false);
                } else {
                    cb_ok.setChecked(true);
                    tv_next1.setClickable(true);
                    tv_next1.setSelected(true);
                }
            }
        });
        tv_loginTips = findViewById(R.id.tv_loginTips);
    }

    /**
     * 初始化页面2
     */
    private void initPage2() {
        ll_page2 = findViewById(R.id.ll_page2);
        et_code = findViewById(R.id.et_code);
        //限制输入长度 设置的是 6位
        Utils.setEditTextInhibitInputOnlyNo(et_code, 6);
        tv_code_tips = findViewById(R.id.tv_code_tips);
        // flag still holds its default true at this point, so this tip may be replaced once
        // initData knows the real method.
        if (flag) {
            tv_code_tips.setText(R.string.alreadysendphonecode);
        } else {
            tv_code_tips.setText(R.string.alreadysendemailcode);
        }
        //编辑事件 验证编辑结果
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Exactly six characters marks tv_next2 as selected, which its click handler
                // requires before moving on; with five characters it stays unselected.
                if (charSequence.toString().length() == 6) {
                    tv_next2.setSelected(true);
                } else {
                    tv_next2.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        tv_againcode = findViewById(R.id.tv_againcode);
        tv_againcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启倒计时
                timer.start();
                // The button is made unclickable below, so this handler cannot fire again until
                // onFinish makes it clickable.
                if (flag) {
                    //获取手机验证码
                    getPhoneCode();
                } else {
                    //获取邮箱验证码
                    getEmailCode();
                }
                //开始1分钟内不可点击
                tv_againcode.setClickable(false);
            }
        });
        //创建定时器
        timer = new CountDownTimer(time * 1000, 1000L) {
            @Override
            public void onTick(long l) {
                // Shows time and then lowers it, so the first tick reads (60s), the next (59s),
                // and so on.
                tv_againcode.setText(getResources().getString(R.string.repetcode) + "(" + (time--) + "s)");
            }
            @Override
            public void onFinish() {
                // Resetting here lets the next start count from 60 again and re-enables resend.
                time = DOWNTIME;
                tv_againcode.setClickable(true);
                tv_againcode.setText(R.string.repetcode);
            }
        };
        tv_next2 = findViewById(R.id.tv_next2);
        tv_next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection, set only by the text watcher, gates progress; the trimmed text is
                // stored now for the later cancellation request.
                if (tv_next2.isSelected()) {
                    code = et_code.getText().toString().trim();
                    ll_page2.setVisibility(View.GONE);
                    ll_page_result.setVisibility(View.VISIBLE);
                    //跳转到下一页
                    pageIndex++;
                    title.setText(R.string.cancellation);
                }
            }
        });
    }

    private void initPageResult() {
        ll_page_result = findViewById(R.id.ll_page_result);
        //注销
        tv_cancellation = findViewById(R.id.tv_cancellation);
        // Panel 3 is only reached through tv_next2, so code holds six characters when this runs;
        // flag picks phone with area code or email.
        tv_cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //调用注销方法
                if (flag) {
                    //手机注销
                    cancelLationUserByPhone(user);
                } else {
                    //邮箱注销
                    cancelLationUserByEmail(user);
                }
            }
        });
        //放弃
        tv_giveup = findViewById(R.id.tv_giveup);
        // Giving up finishes without setting a result, so the caller sees no logout.
        tv_giveup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭注销界面即可
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //获取当前的用户 根据手机号或者邮箱进行验证
        user = ((TodaysApplication) getApplication()).getUser_2();
        // A null or empty phone number selects email verification.
        if (!TextUtils.isEmpty(user.getUserPhone())) {
            flag = true;
        } else {
            flag = false;
        }
        //验证方式确定后更新验证码提示
        if (flag) {
            tv_code_tips.setText(R.string.alreadysendphonecode);
        } else {
            tv_code_tips.setText(R.string.alreadysendemailcode);
        }
        title.setText(R.string.cancellation);
        // The account line is the user name followed by the applycancellation text.
        tv_account.setText(user.getUserName() + getString(R.string.applycancellation));

        //设置默认提示语
        String sorceText = getString(R.string.cancellationtips);
        // The agreement title in the tip text gets two spans. The link runs from just after the
        // opening 《 through the closing 》 (indexOf + 1 to + 6). The colour covers all six
        // characters (indexOf to + 6).
        SpannableStringBuilder builder = new SpannableStringBuilder(sorceText);
        //把注销协议标记为超链接

        builder.setSpan(new URLSpan("") {
            @Override
            public void onClick(View view) {
                // onClick is overridden so the span opens the cancellation agreement screen
                // instead of following its URL; a launch failure is only printed.
                try {
                    Intent intent = new Intent();
                    intent.setClass(CancelLationActivity.this, RegisterAgreementActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.cancelagreement));
                    intent.putExtra("url", HttpConstants.CANNELLATION_AGREEMENT);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, sorceText.indexOf("《注销协议》") + 1, sorceText.indexOf("《注销协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getColor(R.color.trave_more)), sorceText.indexOf("《注销协议》"), sorceText.indexOf("《注销协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_loginTips.append(builder);
        // LinkMovementMethod makes the URLSpan respond to taps; without it the text would only be
        // coloured.
        tv_loginTips.setMovementMethod(LinkMovementMethod.getInstance());

        //加载头像
        ImageLoadUtil.displayImage(this, user.getUserImge(), iv_user_default, new RequestOptions().circleCrop());
    }

    @Override
    protected void onResume() {
        super.onResume();
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to tv_againcode after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }


    /**
     * 调用手机号注销方法
     */
    private void cancelLationUserByPhone(UserInfo user) {
        // Only code 200 counts as success. Success blanks the application's user, returns
        // MyFragment.LOGOUT to the caller and closes. Any other code shows the server message and
        // stays on panel 3.
        RequestCenter.cancellationByPhone(this, user.getAreaCode(), user.getUserPhone(), code, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code != 200) {
                    showToast(jsonFromServer.msg);
                } else {
                    showToast(jsonFromServer.msg);
                    TodaysApplication.getInstance().setUser(new UserInfo(0, "", "", "", "", 1, false));
                    setResult(MyFragment.LOGOUT);
                    finish();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.cancellationf));
            }
        });
    }

    /**
     * 调用邮箱 注销方法
     */
    private void cancelLationUserByEmail(UserInfo user) {
        // Same result handling as the phone variant, but the account is identified by email alone.
        RequestCenter.cancellationByEmail(this, user.getUserEmail(), code, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code != 200) {
                    showToast(jsonFromServer.msg);
                } else {
                    showToast(jsonFromServer.msg);
                    //注销成功后  用户数据清空
                    TodaysApplication.getInstance().setUser(new UserInfo(0, "", "", "", "", 1, false));

                    setResult(MyFragment.LOGOUT);
                    finish();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.cancellationf));
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void getPhoneCode() {
        // The server message is shown whatever its code. The caller has already started the
        // countdown, so it runs even if this request fails.
        RequestCenter.getPhoneVerificationCode(this, user.getAreaCode(), user.getUserPhone(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                showToast(jsonFromServer.msg);
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.getcodef));
            }
        });
    }

    /***
     * 获取邮箱验证码
     */
    private void getEmailCode() {
        // Email counterpart of getPhoneCode, with the same toast handling.
        RequestCenter.getMailVerificationCode(this, user.getUserEmail(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                showToast(jsonFromServer.msg);
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.getcodef));
            }
        });
    }

    /**
     * 拦截返回事件
     */
    @Override
    public void onBackPressed() {
        // Index 10 is panel 1, so back leaves the activity; 11 and 12 each show the previous panel
        // and restore its title.
        if (pageIndex == 10) {
            //结束活动
            super.onBackPressed();
        } else if (pageIndex == 11) {
            pageIndex--;
            ll_page2.setVisibility(View.GONE);
            ll_page1.setVisibility(View.VISIBLE);
            title.setText(R.string.cancellation);
        } else if (pageIndex == 12) {
            // Clearing code means it is captured again from et_code when tv_next2 is pressed the
            // next time.
            code = "";
            pageIndex--;
            ll_page_result.setVisibility(View.GONE);
            ll_page2.setVisibility(View.VISIBLE);
            title.setText(R.string.authentication);
        }
    }
}
