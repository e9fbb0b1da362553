/*
 * Hosts TravelFragment in fl_main as a travel-notes list, titled from the titlename extra, with
 * the type extra forwarded in the fragment's arguments. The refresh row asks the existing fragment
 * to reload through getPulldownData, and the back row closes the screen.
 */
package com.zennolor.mobile.jrlm.activity.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.fragment.special.TravelFragment;

/**
 * 游记列表页
 */
public class TravelActivity extends AutoTextColorActivity {
    private RelativeLayout rl_back;
    private LinearLayout ll_shuaxin;

    private TextView title;

    private TravelFragment travelFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
        // initView must run first because loadData writes into title, which initView looks up.
        initView();
        loadData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_shuaxin = (LinearLayout) findViewById(R.id.ll_shuaxin);
        ll_shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击刷新触发的事件
                if (travelFragment != null) {
                    travelFragment.getPulldownData();
                }
            }
        });
    }

    private void loadData() {
        String type = getIntent().getStringExtra("type");
        String titlename = getIntent().getStringExtra("titlename");
        // A missing titlename extra leaves the title text empty.
        title.setText(titlename);
        FragmentManager manager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager has already restored the fragment
        // into fl_main. It is reused here, with its first-launch arguments, instead of being added
        // a second time.
        travelFragment = (TravelFragment) manager.findFragmentById(R.id.fl_main);
        if (travelFragment != null) {
            return;
        }
        //开启事务
        FragmentTransaction transaction = manager.beginTransaction();
        //动态加载Fragment
        travelFragment = new TravelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // ishow is set to true by this host; how it is used lies inside TravelFragment.
        bundle.putBoolean("ishow", true);

        travelFragment.setArguments(bundle);

        //将TravelFragment添加到fl_main中
        transaction.add(R.id.fl_main, travelFragment);
        //提交事务
        transaction.commit();
    }
}
