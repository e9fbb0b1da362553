/*
 * Shows the user's activity list by hosting one SignUpFragment in the fl_change container, under a
 * title bar with a back button. onCreate sets the layout before initView, because initView looks
 * up views that exist only after the layout is inflated.
 */
package com.zennolor.mobile.jrlm.activity.user.lanmu;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.fragment.user.SignUpFragment;

/**
 * 我的活动
 */
public class MyAct extends AutoTextColorActivity {
    private TextView title;
    private RelativeLayout rl_back;

    private SignUpFragment baomingFragment;

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_act);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.act));
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // Tapping the back area just finishes this screen and returns nothing to the caller.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAct.this.finish();
            }
        });
        fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the fragment already
        // placed in fl_change. Looking it up first, and adding a new one only when none is found,
        // keeps a second copy from stacking on top.
        baomingFragment = (SignUpFragment) fm.findFragmentById(R.id.fl_change);
        if (baomingFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            baomingFragment = new SignUpFragment();
            transaction.add(R.id.fl_change, baomingFragment);
            transaction.commit();
        }
    }
}
