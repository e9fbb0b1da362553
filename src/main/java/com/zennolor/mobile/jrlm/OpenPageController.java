/*
 * Forwards a news item received as JSON to the news detail screen, then closes itself. The JSON
 * comes from the intent extra or the launching URI and is decoded with fastjson. When this
 * activity is the root of its task, SplashActivity is started beneath the detail screen, so back
 * from the detail screen lands on the splash screen instead of leaving the task. Missing data, a
 * null decode or any exception just finish it.
 */
package com.zennolor.mobile.jrlm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.zennolor.mobile.jrlm.activity.SplashActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.entity.NewsListItem;

/**
 * Entry activity with no screen of its own. It reads a NewsListItem JSON from the "data" extra, or
 * from the "data" query parameter of the launching URI when the extra is empty. It then opens
 * NewsDetail with that item.
 */
public class OpenPageController extends AppCompatActivity {
    private static final String TAG = "OpenPageController";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //由别的类启动的使用此方式获取值
            Intent intent = getIntent();
            String str = intent.getStringExtra("data");

            //通过标签方式启动的  一个scheme协议接收的参数
            if (TextUtils.isEmpty(str)) {
                // The URI's data parameter is read only when the extra is null or empty, so the
                // extra wins when both are present.
                Uri uri = intent.getData();
                if (uri != null) {
                    str = uri.getQueryParameter("data");

                } else {
                    Log.e(TAG, "uri为空");
                }
            }
            // Reached empty both when no extra was given and when the URI is null or lacks the
            // data parameter.
            if (TextUtils.isEmpty(str)) {
                Log.e(TAG, "得到json数据为空");
                finish();
                return;
            }
            NewsListItem news = JSONObject.parseObject(str, NewsListItem.class);

            if (news != null) {
                news.getItemType();
                // The decoded item travels to NewsDetail under the key item, so NewsDetail must
                // read that key.
                Intent intentNew = new Intent(this, NewsDetail.class);
                intentNew.putExtra("item", news);
                intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(this, intentNew);

            } else {
                Log.e(TAG, "json解析错误");
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }


    }

    private void startActivity(Activity activity, Intent intent) {
        if (intent == null) {
            Intent new_intent = new Intent(activity, SplashActivity.class);
            new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(new_intent);
        } else {
            // isTaskRoot means nothing is below this activity. startActivities with splash first
            // and detail second leaves detail on top and splash underneath.
            if (isTaskRoot()) {
                Intent newIntent = new Intent(activity, SplashActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivities(new Intent[]{newIntent, intent});
            } else {
                activity.startActivity(intent);
            }
        }
        // Finishing here on both branches keeps this screen out of the back stack.
        finish();
    }
}
