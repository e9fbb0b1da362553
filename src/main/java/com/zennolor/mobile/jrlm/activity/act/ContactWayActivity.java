/*
 * Shows an activity's contact phone, email and web address, passed in as the extras "actPhone",
 * "actEmail" and "actUrl". Tapping the phone row opens the dialer with the first number, cleaned
 * of punctuation. Tapping the web row opens the address with ACTION_VIEW. The email is displayed
 * only and has no click action.
 */
package com.zennolor.mobile.jrlm.activity.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:联系方式
 */

public class ContactWayActivity extends AutoTextColorActivity {
    private RelativeLayout rl_back;
    private TextView title;
    private LinearLayout ll_phone;
    private LinearLayout ll_web;
    private TextView contact_phone;
    private TextView email_address;
    private TextView relevant_web;
    private String actPhone;
    private String actEmail;
    private String actUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_way);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title = (TextView) findViewById(R.id.title);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.contact_way));
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_web = (LinearLayout) findViewById(R.id.ll_web);
        contact_phone = (TextView) findViewById(R.id.contact_phone);
        email_address = (TextView) findViewById(R.id.email_address);
        relevant_web = (TextView) findViewById(R.id.relevant_web);
        Intent intent = getIntent();
        actPhone = intent.getStringExtra("actPhone");
        actEmail = intent.getStringExtra("actEmail");
        actUrl = intent.getStringExtra("actUrl");
        // A missing or empty extra leaves the layout's default text in that field.
        if (!TextUtils.isEmpty(actPhone)){
            contact_phone.setText(actPhone);
        }
        if (!TextUtils.isEmpty(actEmail)){
            email_address.setText(actEmail);
        }
        if (!TextUtils.isEmpty(actUrl)){
            relevant_web.setText(actUrl);
        }
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored phone string is cleaned again on every tap; the displayed text is not
                // changed.
                if (!TextUtils.isEmpty(actPhone)){
                    String regEx = "[`~!@$%^&()=|{}':;',\\[\\].<>/?~！@￥%……&（）——|{}【】‘；：”“’。，、？]";

                    Pattern p = Pattern.compile(regEx);
                    // The string is split at the first ASCII or full-width comma or semicolon into
                    // at most two parts, and only the first part is kept. For "(010)12345678;555",
                    // the result is "(010)12345678", and removing the parentheses gives
                    // "01012345678". Characters outside the class, such as digits, '+', '-' and
                    // spaces, are kept.
                    Matcher m = p.matcher(actPhone.split("[,;，；]", 2)[0]);
                    String phone = m.replaceAll("").trim();
                    // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                }
            }
        });
        ll_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(actUrl)){
                    // The exception from a failed start is caught and printed, so the screen does
                    // not crash.
                    try{
                        Uri uri = Uri.parse(actUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
