/*
 * Displays an activity's start time, end time and sign-up deadline, taken from the extras
 * "beginTime", "endTime" and "signUpEnd" exactly as the caller formatted them. Each value is
 * written to its TextView only if it is not empty; otherwise the text from the layout stays
 * visible. The screen has no other action besides closing with the back button.
 */
package com.zennolor.mobile.jrlm.activity.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;

/**
 * Description:报名时间
 */

public class SignUpTimeActivity extends AutoTextColorActivity {
    private RelativeLayout rl_back;
    private TextView title;
    private TextView begin_time;
    private TextView end_time;
    private TextView sign_up_end_time;
    private String beginTime;
    private String endTime;
    private String signUpEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_time);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title = (TextView) findViewById(R.id.title);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.time));
        begin_time = (TextView) findViewById(R.id.begin_time);
        end_time = (TextView) findViewById(R.id.end_time);
        sign_up_end_time = (TextView) findViewById(R.id.sign_up_end_time);
        Intent intent = getIntent();
        beginTime = intent.getStringExtra("beginTime");
        endTime = intent.getStringExtra("endTime");
        signUpEnd = intent.getStringExtra("signUpEnd");
        // A null or empty extra leaves the layout text in that field, and the same rule applies to
        // all three fields.
        if (!TextUtils.isEmpty(beginTime)){
            begin_time.setText(beginTime);
        }
        if (!TextUtils.isEmpty(endTime)){
            end_time.setText(endTime);
        }
        if (!TextUtils.isEmpty(signUpEnd)){
            sign_up_end_time.setText(signUpEnd);
        }

    }
}
