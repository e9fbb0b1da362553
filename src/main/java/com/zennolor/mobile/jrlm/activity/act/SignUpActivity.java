/*
 * Sign-up form for one activity, identified by the "actId" extra. The country code comes back from
 * ChoicePhoneCodeActivity through onActivityResult. The attendee count is changed with the plus
 * and minus buttons, and both read the field through parseCount. Submit runs actAttend, which
 * checks the name, phone and count and then sends the request. On a 200 answer the screen returns
 * ActDetailActivity.SIGN_UP as its result and closes.
 */
package com.zennolor.mobile.jrlm.activity.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.activity.user.BindPhoneActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePhoneCodeActivity;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/**
 * Description:报名
 */

public class SignUpActivity extends AutoTextColorActivity {
    private RelativeLayout rl_back;
    private TextView title;
    private int actId;
    private TextView tv_code;
    private EditText name;
    private EditText phone;
    private ImageView iv_add;
    private EditText et_enrolment;
    private ImageView iv_sub;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title = (TextView) findViewById(R.id.title);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.sign_up));
        // Defaults to 0 when the caller passed no id.
        actId = getIntent().getIntExtra("actId",0);
        tv_code = (TextView) findViewById(R.id.code);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        et_enrolment = (EditText) findViewById(R.id.et_enrolment);
        iv_sub = (ImageView) findViewById(R.id.iv_sub);
        submit = (TextView) findViewById(R.id.submit);
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, ChoicePhoneCodeActivity.class);
                intent.putExtra("type", ChoicePhoneCodeActivity.PHONE);
                // The request code is not checked in onActivityResult.
                startActivityForResult(intent, 0xff);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is not a number counts as 0, so the first plus gives 1.
                int num = parseCount();
                num++;
                et_enrolment.setText(String.valueOf(num));
            }
        });
        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = parseCount();
                num--;
                // The count never drops below 1 through this button. At 1, the new value 0 is
                // discarded and the field keeps showing 1.
                if (num > 0){
                    et_enrolment.setText(String.valueOf(num));
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actAttend();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Matches on the result code the picker returns, not on the request code; the intent is
        // read only in that case.
        if (resultCode == BindPhoneActivity.CHOOSE_PHONE_COUNTRY) {
            String phoneCode = intent.getStringExtra("code");
            tv_code.setText(phoneCode);
        }
    }

    /**
     * Returns 0 for empty text or text that is not an integer, so callers treat bad input like a
     * zero count.
     */
    private int parseCount(){
        try {
            return Integer.parseInt(et_enrolment.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void actAttend(){
        String nameStr = name.getText().toString();
        if (TextUtils.isEmpty(nameStr)){
            showToast(getString(R.string.plz_write_name));
            return;
        }
        // The code shown is not validated; it is put directly in front of the typed number. For
        // example, code "86" and number "12345" give "8612345".
        String code = tv_code.getText().toString();
        if (TextUtils.isEmpty(phone.getText().toString())){
            showToast(getString(R.string.plz_write_phone));
            return;
        }
        String phoneStr = code + phone.getText().toString();
        String num = et_enrolment.getText().toString();
        int number = parseCount();
        // A count below 1 stops the submit silently, with no toast.
        if (number < 1){
            return;
        }
        // The count is sent as the field's raw text. By this point that text has parsed to at
        // least 1.
        RequestCenter.actAttend(this,actId,num,nameStr,phoneStr, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code != 200){
                    // A non-200 answer shows the server's message and keeps the form open, so the
                    // user can edit and submit again.
                    showToast(jsonFromServer.msg);
                }else {
                    showToast(getString(R.string.sign_up_success));
                    // The result code tells the launching screen that the sign-up succeeded before
                    // this screen closes.
                    setResult(ActDetailActivity.SIGN_UP);
                    finish();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Network failures show a generic message and leave the form as it is.
                showToast(getString(R.string.sign_up_failed));
            }
        });
    }
}
