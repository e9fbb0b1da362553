/*
 * Base for the app's activities, built on the permission-handling activity. On create it caches
 * the application object and a TAG from the short class name and makes both system bars
 * translucent. It also routes the delegate through the skin library and resets the resource
 * configuration to defaults. Helpers cover hiding fragments in a caller's transaction, toasts,
 * login checks and error reporting.
 */
package com.zennolor.mobile.jrlm.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import spa.lyh.cn.lib_utils.translucent.TranslucentUtils;
import spa.lyh.cn.peractivity.PermissionActivity;

/**
 * Activity基类
 */

public class BaseActivity extends PermissionActivity {
    /**
     * Null until onCreate runs, so subclasses can log with it only after calling super.onCreate.
     */
    public String TAG;
    public TodaysApplication application;


    public View nav_area, statusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (TodaysApplication) getApplication();
        TAG = getComponentName().getShortClassName();

        //全透状态栏
        TranslucentUtils.setTranslucentBoth(getWindow());


    }

    @Override
    public Resources getResources() {
        //禁用系统字体，确保ui不因为系统字体大小变化而改变
        Resources resources = super.getResources();
        // Runs on every getResources call and rewrites the Resources configuration with defaults,
        // so fontScale returns to 1 each time.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public AppCompatDelegate getDelegate(){
        // Returns the skin library's delegate, which lets the skin manager swap resources in this
        // activity's views.
        return SkinAppCompatDelegateImpl.get(this,this);
    }

    /**
     * The caller must commit the transaction; null fragments, fragments not yet added and
     * fragments already hidden are skipped.
     */
    public void hideFragment(  Fragment fragment,FragmentTransaction fragmentTransaction) {
        if (fragment != null) {
            //只隐藏已添加且未隐藏的fragment
            if(fragment.isAdded()) {
                if(!fragment.isHidden()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
    }
    public void showToast(String msg){
        try {
            // Toast failures are printed, not thrown.
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void showToast(int resId){
        // Shows the int as decimal text, not a string resource it names.
        showToast(resId+"");
    }
    public void showToast(boolean isExitEvent){
        showToast(isExitEvent+"");
    }
    public boolean isLogin(){
        if(TodaysApplication.getInstance().getUser_2().getUserId()>0){
            return  true;
        }else {
            // Returns false at once without waiting for login; the result comes back to
            // onActivityResult with request code 9999.
            startActivityForResult(new Intent(this, LoginActivity.class),9999);
        }
        return  false;
    }
    public boolean isLoginNoLogin(){
        // Same check as isLogin but without opening the login screen.
        if(TodaysApplication.getInstance().getUser_2().getUserId()>0){
            return  true;
        }else {
            return  false;
        }
    }

    public void sendCustomERROE(String errorInfo){

        //统计错误
        MobclickAgent.reportError(this,errorInfo);
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
