/*
 * Shows the questions the user took part in or answered by hosting one AnswerFragment in the
 * fl_change container, under a title bar whose back area closes the screen. The layout is set
 * before initView runs, because initView finds its views in that layout.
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
import com.zennolor.mobile.jrlm.fragment.user.askanswer.AnswerFragment;

/**
 * 我参与/回答的
 */

public class MyAnswer extends AutoTextColorActivity {
    private TextView title;
    private RelativeLayout rl_back;

    private AnswerFragment answerFragment;

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_answer);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.answer));
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The back area only finishes this activity, with no result set.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAnswer.this.finish();
            }
        });
        fm = getSupportFragmentManager();
        // On recreation the manager has already restored the fragment in fl_change. Reusing it,
        // and committing a new AnswerFragment only when the lookup returns null, avoids two
        // overlapping copies.
        answerFragment = (AnswerFragment) fm.findFragmentById(R.id.fl_change);
        if (answerFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            answerFragment = new AnswerFragment();
            transaction.add(R.id.fl_change, answerFragment);
            transaction.commit();
        }
    }
}
