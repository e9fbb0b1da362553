package com.zennolor.mobile.jrlm.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;

import spa.lyh.cn.ft_requestcenter.network.HttpConstants;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 协议页面
 * 显示extra "title"，加载extra "url"。没有url时，隐私政策的标题打开隐私政策，其他打开注册协议。
 */
public class RegisterAgreementActivity extends AutoTextColorActivity {
    private RelativeLayout rl_back;
    private TextView title;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initView();
    }

    private void initView() {
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String titleText = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            if (getString(R.string.manual_agreement_title).equals(titleText)) {
                url = HttpConstants.PRIVACY_AGREEMENT;
            } else {
                url = HttpConstants.REG_AGREEMENT;
            }
        }
        title = findViewById(R.id.title);
        title.setText(titleText);
        webview = findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }
}
