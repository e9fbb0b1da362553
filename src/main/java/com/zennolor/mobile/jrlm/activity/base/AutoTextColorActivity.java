/*
 * Sets the status-bar and navigation-bar font colour on every resume from the application's night
 * settings, so each activity extending it re-applies the bar style whenever it returns to the
 * front.
 */
package com.zennolor.mobile.jrlm.activity.base;

import com.zennolor.mobile.jrlm.TodaysApplication;

import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

public class AutoTextColorActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        checkDarkStatusFont();
    }


    private void checkDarkStatusFont() {
        int autoMode = application.getAutoMode();
        int nightMode = application.getNightMode();

        boolean isDark = false;
        // An explicit DARK_YES or DARK_NO setting wins; only when night mode is neither does an
        // auto mode of 1 count as dark.
        if (nightMode == TodaysApplication.DARK_YES) {
            isDark = true;
        } else if (nightMode == TodaysApplication.DARK_NO) {
            isDark = false;
        } else if (autoMode == 1) {
            isDark = true;
        }
        // Both controllers get the inverse flag, so a dark theme passes false and a light one
        // passes true.
        StatusBarFontColorControler.setStatusBarMode(getWindow(), !isDark);
        NavBarFontColorControler.setNavBarMode(getWindow(), !isDark);
    }
}
