/*
 * Base activity that re-applies the status-bar font mode each time an activity resumes. It runs on
 * every resume, not only on create, so a dark-flag change made elsewhere takes effect when the
 * user comes back.
 */
package com.zennolor.mobile.jrlm.activity.base;

import android.app.Activity;

import cns.workspace.lib.androidsdk.utils.statusbar.StatusBarFontColorControler;

/**
 * describe 配合中心状态栏的FontBaseActivity基类
 */

public class FontBaseActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        checkDarkStatusFont(this);
        
    }

    private void checkDarkStatusFont(Activity activity) {
        // Light mode (dark icons) is requested exactly when the application is not in dark mode.
        StatusBarFontColorControler.setStatusBarMode(activity, !application.isDark());
    }
}
