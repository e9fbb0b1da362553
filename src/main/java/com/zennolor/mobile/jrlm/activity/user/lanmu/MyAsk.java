/*
 * Shows the user's own questions by hosting one MyAskFragment in the fl_change container, under a
 * title bar with a back area that closes the screen. initView must run after setContentView, since
 * every view it looks up comes from the my_ask layout.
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
import com.zennolor.mobile.jrlm.fragment.user.askanswer.MyAskFragment;

public class MyAsk extends AutoTextColorActivity {
    private TextView title;
    private RelativeLayout rl_back;

    private MyAskFragment myAskFragment;

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ask);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.questions));
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // Finishing here is the only back action; no result is passed back.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAsk.this.finish();
            }
        });
        fm = getSupportFragmentManager();
        // A recreated activity finds the restored fragment still in fl_change, so a new
        // MyAskFragment is added only when the lookup is null, which avoids duplicates.
        myAskFragment = (MyAskFragment) fm.findFragmentById(R.id.fl_change);
        if (myAskFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            myAskFragment = new MyAskFragment();
            transaction.add(R.id.fl_change, myAskFragment);
            transaction.commit();
        }
    }
}
