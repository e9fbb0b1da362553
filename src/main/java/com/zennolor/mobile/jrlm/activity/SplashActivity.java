/*
 * Shows the launch screen: it applies the follow-system skin and, on first run, shows an agreement
 * panel whose links open the two agreement screens, while later runs go straight on. Accepting, or
 * having accepted before, asks for permissions. permissionAllowed is reached whether they are
 * granted or rejected, and it sets up a device id, analytics, an optional cached ad and two
 * services, then schedules the move to MainActivity after three seconds. The handler, runnable and
 * is3sec are shared by that timer, the skip and ad clicks, and onRestart; each click route cancels
 * the timer before finishing.
 */
package com.zennolor.mobile.jrlm.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.BaseActivity;
import com.zennolor.mobile.jrlm.activity.user.MobTechAgreementActivity;
import com.zennolor.mobile.jrlm.activity.user.RegisterAgreementActivity;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.service.JPushService;
import com.zennolor.mobile.jrlm.service.LocationService;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_lifecycle.ActivityLifecycleListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

public class SplashActivity extends BaseActivity {

    /**
     * Set when the three-second timer fires; onRestart reads it to go on to MainActivity if the
     * timer fired while the app was in the background.
     */
    private boolean is3sec = false;
    /**
     * Timer task created in permissionAllowed; the skip and ad click handlers cancel it through
     * the handler.
     */
    private Runnable runnable;
    TextView plz_argee;
    private RelativeLayout manual_area;
    private TextView argee;
    private TextView cancel;

    private RelativeLayout ad_area;
    private ImageView ad_img;
    /**
     * Main-thread handler used for the 50 ms permission delay, the 100 ms event delay and the
     * three-second timer.
     */
    private Handler handler;
    private SpannableStringBuilder builder;
    private TextView skip;
    private RelativeLayout bottomArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        // Follow the system dark mode when the night mode setting is automatic
        if(TodaysApplication.getInstance().getNightMode() == TodaysApplication.FOLLOW_SYSTEM){
            if(TodaysApplication.getInstance().isDark()){
                if(TodaysApplication.getInstance().getAutoMode() != 1){
                    SkinCompatManager.getInstance().loadSkin("night",SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
                    TodaysApplication.getInstance().setAutoMode(1);
                    GlideOption.getInstance().initOption();
                }
            }else {
                if(TodaysApplication.getInstance().getAutoMode() != 2){
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    TodaysApplication.getInstance().setAutoMode(2);
                    GlideOption.getInstance().initOption();
                }
            }
        }

        bottomArea = findViewById(R.id.bottomArea);
        // In follow-system mode bottomArea is INVISIBLE, which keeps its space in the layout,
        // rather than GONE.
        showNightMode();
        skip =findViewById(R.id.skip);

        ad_img = findViewById(R.id.ad_img);
        ad_area = findViewById(R.id.ad_area);
        handler = new Handler(getMainLooper());

        manual_area = findViewById(R.id.manual_area);

        // hasArgee becomes true through setArgeement(true) below, so later launches skip the panel
        // and ask for permissions after 50 ms.
        if (TodaysApplication.getInstance().hasArgee()) {
            manual_area.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The outcome comes back through permissionAllowed or permissionRejected, and
                    // both lead to the same setup.
                    askForPermission(3, "android.permission.ACCESS_FINE_LOCATION","android.permission.READ_PHONE_STATE_BLOW_ANDROID_9");

                }
            }, 50);


        }else {
            manual_area.setVisibility(View.VISIBLE);
 
          // The panel shows before permissionAllowed changes the bars, so the bar fonts follow
          // checkNightMode here, passed inverted.
          StatusBarFontColorControler.setStatusBarMode(getWindow(), !checkNightMode());
            NavBarFontColorControler.setNavBarMode(getWindow(), !checkNightMode());
            String name = getString(R.string.app_name);

            plz_argee = findViewById(R.id.plz_argee);

            // The spans below use fixed character offsets into this text, so they line up only
            // while the prefix and app_name keep their current lengths.
            builder = new SpannableStringBuilder("\u8bf7\u60a8\u9605\u8bfb\u5e76\u540c\u610f\u300a" + name
                    + "\u9690\u79c1\u653f\u7b56\u300b\u4e0e\u300aMobTech\u9690\u79c1\u534f\u8bae\u300b\u3002");
            // onClick is overridden, so the empty URL is never opened; the tap starts the
            // agreement screen instead.
            ClickableSpan clickableSpan = new URLSpan("") {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, RegisterAgreementActivity.class);
                    intent.putExtra("title",getResources().getString(R.string.manual_agreement_title));
                    startActivity(intent);
                }

            };
            // Characters 7 to 17 (end exclusive) open the app agreement screen; 18 to 31 below
            // open the MobTech agreement screen.
            builder.setSpan(clickableSpan, 7, 17,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            clickableSpan = new URLSpan("") {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, MobTechAgreementActivity.class);
                    startActivity(intent);
                }

            };
            builder.setSpan(clickableSpan, 18, 31,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each range gets its own span object, because setting the same span instance again
            // moves it rather than adding a second one.
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            builder.setSpan(span, 7, 17,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span = new StyleSpan(Typeface.BOLD);
            builder.setSpan(span, 18, 31,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The colour comes from SkinCompatResources, so it follows the skin that is active
            // now.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.black_font));

            builder.setSpan(colorSpan, 7, 17,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            colorSpan = new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.black_font));

            builder.setSpan(colorSpan, 18, 31,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            plz_argee.append(builder);
            // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
            plz_argee.setMovementMethod(LinkMovementMethod.getInstance());

            argee = findViewById(R.id.argee);
            argee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manual_area.setVisibility(View.GONE);
                    // The grant result is sent asynchronously, and both callbacks only log, so a
                    // failure does not stop the flow.
                    MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                        @Override
                        public void onComplete(Void aVoid) {
                            Log.d(TAG, "\u9690\u79c1\u534f\u8bae\u6388\u6743\u7ed3\u679c\u63d0\u4ea4\uff1a\u6210\u529f");
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Log.d(TAG, "\u9690\u79c1\u534f\u8bae\u6388\u6743\u7ed3\u679c\u63d0\u4ea4\uff1a\u5931\u8d25");
                        }
                    });
                    // Stored before permissions are asked, so the panel stays hidden on the next
                    // launch even if the user leaves during the prompt.
                    TodaysApplication.getInstance().setArgeement(true);
                    askForPermission(3, "android.permission.ACCESS_FINE_LOCATION","android.permission.READ_PHONE_STATE_BLOW_ANDROID_9");



                }
            });
            cancel = findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining stores nothing, so the panel appears again on the next launch.
                    finish();
                }
            });


        }
    }

    /**
     * Both permission outcomes end here, so all the setup below runs whatever the user answered.
     */
    @Override
    public void permissionAllowed() {
        // Hides the navigation bar and resets the status bar font mode for the full-screen splash
        // and ad.
        BarUtils.hideNavigationBar(getWindow());
        StatusBarFontColorControler.setStatusBarMode(getWindow(), true);
        generateDeviceId();
        UMConfigure.init(this, TodaysApplication.UMENG_KEY, Utils.getChannel(this), 1, null);

        checkAd();
        Intent intent1 = new Intent();
        intent1.setClass(this, LocationService.class);
        startMyService(intent1);

        // LocationService is started first; the event aimed at it is posted 100 ms later, sticky,
        // so it waits for the service if the service has not registered yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.clazz = LocationService.class;
                messageEvent.flag = LocationService.START_LOCATION;
                messageEvent.params = MainActivity.class;
                messageEvent.privateMsg = true;
                EventBus.getDefault().postSticky(messageEvent);
            }
        }, 100);

        Intent intent = new Intent();
        intent.setClass(this, JPushService.class);
        startMyService(intent);

        // The skip listener is only set here, so skip does nothing until permissions have been
        // answered.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Cancels the pending timer so MainActivity is not started a second time.
                handler.removeCallbacks(runnable);
                finish();
            }
        });
        runnable = new Runnable() {
            @Override
            public void run() {
                is3sec = true;
                // If the app is in the background when the timer fires, nothing starts; is3sec
                // stays true and onRestart starts MainActivity when the user returns.
                if(checkCanGo()){
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void permissionRejected() {
        // Rejection takes the same path as approval, so the app goes on with whatever permissions
        // were granted.
        permissionAllowed();
    }

    private void checkAd() {
        final AD ad = TodaysApplication.getInstance().getAdInfo();
        // The ad shows only if its id is positive, the current time is before end_time and the
        // cached local file exists; nothing is downloaded here. With an end_time in the past,
        // ad_area keeps its layout visibility.
        if (ad.getId() > 0 && System.currentTimeMillis() < ad.getEnd_time()) {
            if (!TextUtils.isEmpty(ad.getLocalPath()))
                try {
                    File file = new File(ad.getLocalPath());
                    if (file.exists()) {
                        ad_area.setVisibility(View.VISIBLE);
                        ImageLoadUtil.displayImage(this, ad.getLocalPath(), ad_img, GlideOption.getInstance().getOption());
                        ad_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With an empty url a tap does nothing and the timer keeps
                                // running.
                                if (!TextUtils.isEmpty(ad.getUrl())) {
                                    Intent mainPage = new Intent(SplashActivity.this, MainActivity.class);
                                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", ad.getUrl());
                                    // Both activities start together with MainActivity under
                                    // WebViewActivity, so going back from the page lands on the
                                    // main screen.
                                    Intent[] intents = {mainPage, intent};
                                    startActivities(intents);
                                    RequestCenter.countAD(SplashActivity.this, TodaysApplication.getInstance().getLocation(), ad.getId());
                                    handler.removeCallbacks(runnable);
                                    finish();
                                }
                            }
                        });
                    }
                } catch (Exception exception) {
                    // Any exception is only printed; the splash and its timer carry on.
                    exception.printStackTrace();
                }
        }
    }

    private void generateDeviceId() {
        // A random UUID is created only when no id is stored, so an existing id is kept across
        // launches.
        if(TodaysApplication.getInstance().getDeviceId_2().equals("")){
            String uuid = UUID.randomUUID().toString();
            TodaysApplication.getInstance().setDeviceId(uuid);
        }
    }

    private void startMyService(Intent intent){
        // From API 26 the app starts its services with startForegroundService; each service must
        // then call startForeground quickly or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private boolean checkCanGo(){
        if(ActivityLifecycleListener.isApplicationInForeground()){
            return true;
        }else return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The timer fired while the app was away, so returning to this screen moves straight on to
        // MainActivity.
        if(is3sec){
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private boolean checkNightMode(){
        int autoMode = application.getAutoMode();
        int nightMode = application.getNightMode();
        // && binds tighter than ||, so this is true for forced dark, or for a mode other than
        // DARK_NO when the last automatic skin was night (autoMode 1). A mode other than DARK_YES
        // with autoMode 2 gives false.
        return nightMode == TodaysApplication.DARK_YES || nightMode != TodaysApplication.DARK_NO && autoMode == 1;
    }

    private void showNightMode(){
        if(TodaysApplication.getInstance().getNightMode() == TodaysApplication.FOLLOW_SYSTEM){
            bottomArea.setVisibility(View.INVISIBLE);
        }else {
            bottomArea.setVisibility(View.VISIBLE);
        }
    }

}
