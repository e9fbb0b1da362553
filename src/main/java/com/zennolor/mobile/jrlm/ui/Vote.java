/*
 * Vote result row: a title, a percentage label and a bar with a maximum of 100. A voted (clicked)
 * option fills the primary progress, animated. Other options fill the secondary progress, so the
 * layout can style the two differently. The title, label and container are marked selected for the
 * voted option, which lets selector drawables change their look.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;

public class Vote extends RelativeLayout {

    private Context context;
    private ProgressBar my_progress;
    private TextView tv_title,tv_progress;
    private RelativeLayout rl_vote;

    public Vote(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_vote, this, true);
        rl_vote = (RelativeLayout) findViewById(R.id.rl_vote);
        my_progress = (ProgressBar) findViewById(R.id.my_progress);
        // A maximum of 100 lets the progress value be passed directly as a percentage.
        my_progress.setMax(100);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }
    
    public void setData(float progress,String title,boolean isClick){
        if(isClick){
            // The int cast truncates, so 42.9 draws as 42 while the label still shows 42.9%. The
            // animated setProgress overload requires API 24 or later.
            my_progress.setProgress((int) progress,true);
            // Clearing the other progress track means a reused row shows only one fill.
            my_progress.setSecondaryProgress(0);
        }else {
            my_progress.setSecondaryProgress((int) progress);
            my_progress.setProgress(0);
        }
        tv_title.setText(title);
        // Float concatenation always shows a decimal, so 42f becomes "42.0%".
        tv_progress.setText(progress + "%");
        tv_title.setSelected(isClick);
        tv_progress.setSelected(isClick);
        rl_vote.setSelected(isClick);
    }
}
