package com.zennolor.mobile.jrlm.activity.user;

import android.os.Bundle;

import com.zennolor.mobile.jrlm.R;

/**
 * MobTech隐私协议页面
 */
public class MobTechAgreementActivity extends RegisterAgreementActivity {
    /**
     * MobTech发布的隐私政策页面
     */
    public static final String MOBTECH_PRIVACY_URL = "https://www.mob.com/about/policy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getString(R.string.mobtech_agreement_title)).putExtra("url", MOBTECH_PRIVACY_URL);
        super.onCreate(savedInstanceState);
    }
}
