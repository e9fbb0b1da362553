/*
 * A one-shot service that starts JPush. Each start command sets debug mode from the application
 * flag, initializes the SDK, and tags the device "debug" or "release". It then stops itself
 * through BaseService.stopService.
 */
package com.zennolor.mobile.jrlm.service;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.service.base.BaseService;

import java.util.HashSet;
import java.util.Set;

/**
 * @describe 用于启动极光推送的注册
 */
public class JPushService extends BaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JPushInterface.setDebugMode(TodaysApplication.isDebugMode());
        JPushInterface.init(getApplicationContext());

        // Exactly one tag is set, so debug and release installs fall into separate push groups.
        Set<String> tags = new HashSet<>();
        if (TodaysApplication.isDebugMode()) {
            tags.add("debug");
        } else {
            tags.add("release");
        }
        JPushInterface.setTags(getApplicationContext(), 100, tags);
        // The service stops right after queuing init and setTags. Neither call is waited on.
        stopService();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
