/*
 * Collects feedback text plus a QQ number and/or phone number, checks them locally and sends them
 * with RequestCenter.feedback. Validation stops at the first failing rule with a toast. A success
 * callback closes the screen, and a failure keeps it open so the user can retry.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import okhttp3.Headers;

import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class FeedbackActivity extends AutoTextColorActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView title;
    private TextView submit;
    private EditText feedback_content;
    private EditText qq,phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }
    private void initView() {
        BarUtils.autoFitStatusBar(this,R.id.status_bar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.feedback_title));
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        feedback_content = (EditText) findViewById(R.id.feedback_content);
        qq = (EditText) findViewById(R.id.qq);
        phone = (EditText) findViewById(R.id.phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.submit:
                submitFeedback();
                // The keyboard is closed whether validation passed or not, since submitFeedback
                // returns before the request completes.
                TextDetailUtils.closeKeybord(this);
                break;
        }
    }

    private void submitFeedback() {
        String content = feedback_content.getText().toString().trim();
        String qqNumber=qq.getText().toString().trim();
        String phoneNumber=phone.getText().toString().trim();
        // After trimming, the content must be 1 to 100 characters long, so 101 characters is
        // rejected.
        if(TextUtils.isEmpty(content)){
            showToast("请填写反馈内容");
            return;
        }else if(content.length()>100){
            showToast("反馈内容不能超过100字");
            return;
        }
        // At least one contact is required, and each filled field may be at most 11 characters.
        // For example, an empty QQ field with a 12-character phone number fails the second check.
        if(TextUtils.isEmpty(qqNumber)&&TextUtils.isEmpty(phoneNumber)){
            showToast("请至少填写一个联系方式");
            return;
        }else {
            if(!TextUtils.isEmpty(qqNumber)&&qqNumber.length()>11){
                showToast("QQ号码长度不能大于11位");
                return;
            }
            if(!TextUtils.isEmpty(phoneNumber)&&phoneNumber.length()>11){
                showToast("手机号码长度不能大于11位");
                return;
            }
        }
        // The phone number is passed before the QQ number.
        RequestCenter.feedback(this, content, phoneNumber, qqNumber, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                // The response body is not examined, so any success callback counts as a
                // successful submission.
                showToast("提交成功");
                finish();
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("提交失败");
            }
        });

    }
}
