/*
 * Shows an about screen with a fixed version label and four agreement rows: privacy, registration,
 * user and cancellation. Each row opens RegisterAgreementActivity with a localized title under the
 * key title and an HttpConstants URL under the key url, so one viewer serves all four. Only the
 * back row goes through the activity-level onClick; each agreement row has its own listener.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;

import spa.lyh.cn.ft_requestcenter.network.HttpConstants;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 关于我们的Activity
 *主要是存放各类协议的地方
 * 隐私政策、
 * App注册协议、
 * 用户协议、
 * 注销协议、
 */

public class AboutUsActivity extends AutoTextColorActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView title;

    private LinearLayout ll_privacyagreement;//隐私政策
    private LinearLayout ll_useragreement;//用户协议
    private LinearLayout ll_regagreement;//注册协议
    private LinearLayout ll_cancelagreement;//注销协议
    private TextView tv_versionname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }
    //初始化
    private void initView() {
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        rl_back = findViewById(R.id.rl_back);
        // The activity itself is rl_back's listener, which is why onClick below only has to
        // recognise rl_back.
        rl_back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.aboutus));
        tv_versionname = findViewById(R.id.tv_versionname);
        // The version label is this literal; changing the shown version means changing this
        // string.
        tv_versionname.setText("v3.1.1");
        //隐私政策
        ll_privacyagreement = findViewById(R.id.ll_privacyagreement);
        // Each click builds a fresh explicit intent, so nothing is shared between rows or between
        // clicks.
        ll_privacyagreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, RegisterAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.manual_agreement_title));
                intent.putExtra("url", HttpConstants.PRIVACY_AGREEMENT);
                startActivity(intent);
            }
        });
        //注册协议
        ll_regagreement = findViewById(R.id.ll_regagreement);
        ll_regagreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, RegisterAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.regagreement));
                intent.putExtra("url", HttpConstants.REG_AGREEMENT);
                startActivity(intent);
            }
        });
        //用户协议
        ll_useragreement = findViewById(R.id.ll_useragreement);
        ll_useragreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, RegisterAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.useragreement));
                intent.putExtra("url", HttpConstants.USER_AGREEMENT);
                startActivity(intent);
            }
        });
        //注销协议
        ll_cancelagreement = findViewById(R.id.ll_cancelagreement);
        ll_cancelagreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, RegisterAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.cancelagreement));
                intent.putExtra("url", HttpConstants.CANNELLATION_AGREEMENT);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only rl_back is registered with this listener, so any other id falls through and does
        // nothing.
        if(view.getId() == R.id.rl_back){
            finish();
        }
    }
}
