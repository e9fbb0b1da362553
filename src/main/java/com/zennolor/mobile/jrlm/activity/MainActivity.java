/*
 * Main screen that hosts five tab fragments in one container and switches between them. Each
 * switch hides the others and shows the chosen tab, adding it the first time. On creation it loads
 * the saved country, subscribes to EventBus and opens the news tab. It also requests report
 * reasons and profile data, and stores the results in the application singleton. When the location
 * service posts its private event, it stops location and compares the located country with the
 * current one, which may bring up a switch prompt. It then checks for a newer app version. Every
 * country change ends in setFragmentInit, which saves the country and reloads the news and ask
 * tabs.
 */
package com.zennolor.mobile.jrlm.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.activity.user.UsersListActivity;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.UpdateInfo;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.ask.AskReportItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.index.AskFragment;
import com.zennolor.mobile.jrlm.fragment.index.IndexNewsFragment;
import com.zennolor.mobile.jrlm.fragment.index.MyFragment;
import com.zennolor.mobile.jrlm.fragment.index.NearFragment;
import com.zennolor.mobile.jrlm.fragment.index.PaperFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.service.LocationService;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.NewVersionDialog;
import com.zennolor.mobile.jrlm.util.Utils;
import com.zennolor.mobile.jrlm.util.store.StoreUtil;

import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatSupportable;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

/**
 * SkinCompatSupportable lets the skin library call applySkin on this activity when the skin
 * changes, so the tab fragments can restyle themselves.
 */
public class MainActivity extends AutoTextColorActivity implements SkinCompatSupportable {


    /**
     * Assigned in initView; changeFragment uses it, so initView must run first.
     */
    private FragmentManager fm;
    /**
     * The five fragment fields stay null until their tab is first opened, or until initView finds
     * them restored by the fragment manager.
     */
    private PaperFragment paperFragment;
    private IndexNewsFragment newsFragment;
    private AskFragment askFragment;
    private NearFragment nearFragment;
    private MyFragment myFragment;

    /**
     * Bottom tab icons; after each changeFragment call exactly one of them is selected.
     */
    private ImageView news_img,ask_img,act_img,near_img,my_img;
    /**
     * Made visible when the server reports a version code higher than the installed one.
     */
    private View red_point;
    /**
     * Built once in initView and reused for every switch-country prompt; only the message changes
     * per show.
     */
    private AlertDialog alertDialog;
    /**
     * Current country; location and picker results are compared with it by Chinese name, not by
     * id.
     */
    public CountryBean country;

    // 位置选择器跳转
    public static final int CHOICE_POSITION = 100;
    /**
     * Result code from the location picker meaning back without choosing; the located country is
     * evaluated again.
     */
    public static final int CHOICE_POSITION_RESULT_BACK = 200;
    /**
     * Result code meaning a country was picked; the intent carries chineseName and countryId
     * extras.
     */
    public static final int CHOICE_POSITION_RESULT = 300;

    public static final int CAN_RECEIVE = 3000;

    public static final int SKIN_CHANGE = 5000;

    /**
     * Delivered on the main thread, so it may touch views and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Private messages are addressed to a class through clazz; this branch handles only the
        // location result addressed to MainActivity.
        if (messageEvent.privateMsg){
            if (messageEvent.clazz==MainActivity.class&&messageEvent.flag==LocationService.GET_LOCATION){
                // Replies with a private STOP_LOCATION message addressed to LocationService, so
                // location stops once a result has arrived.
                MessageEvent messageItem = new MessageEvent();
                messageItem.privateMsg = true;
                messageItem.clazz = LocationService.class;
                messageItem.flag = LocationService.STOP_LOCATION;
                EventBus.getDefault().post(messageItem);

                // getCountryNew holds the located country, while the country field holds the one
                // in use.
                CountryBean mCountry = TodaysApplication.getInstance().getCountryNew();
                if (TodaysApplication.isDebugMode()){
                    Log.e("country",country.getChineseName());
                    Log.e("mCountry",mCountry.getChineseName());
                }

                // Only a different Chinese name leads to the prompt or switch logic. For example,
                // located "A" against current "A" changes nothing here.
                if (!mCountry.getChineseName().equals(country.getChineseName())){
                    getLocationListData(mCountry);
                }

                // 获取更新信息
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNewVersion();
                    }
                },200);
            }
        }else {
            // A follow change made in the users list only affects the My tab's follower counts.
            if (messageEvent.flag==UsersListActivity.CHANGE_FOLLOW){

                InterestedVips item = (InterestedVips) messageEvent.params;

                // If the My tab has never been opened there is nothing to refresh.
                if (myFragment!=null){
                    myFragment.checkFollowFansStatus();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must be set before registering on EventBus, because onMessageEvent reads
        // country.getChineseName().
        country = TodaysApplication.getInstance().getCountry();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        initView();
        // Opens the news tab by default; fm and the icon views must already be set by initView.
        changeFragment(R.id.news);

        // The three report-reason requests are independent, and each stores its own list in the
        // application under its own key.
        getCMSReportReason();   // APP通用的CMS举报原因
        getASKReportReason();   // ASK问答
        getACTReportReason();   // ACT活动


        updateUserInfo();
    }

    private void initView() {
        BarUtils.autoFitNavBar(this,R.id.navigation_bar);

        fm = getSupportFragmentManager();
        // After the activity is recreated the fragment manager restores existing fragments, so
        // they are bound back to the fields here. Without this, changeFragment would add a second
        // copy over them.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof IndexNewsFragment) {
                newsFragment = (IndexNewsFragment) f;
            } else if (f instanceof AskFragment) {
                askFragment = (AskFragment) f;
            } else if (f instanceof PaperFragment) {
                paperFragment = (PaperFragment) f;
            } else if (f instanceof NearFragment) {
                nearFragment = (NearFragment) f;
            } else if (f instanceof MyFragment) {
                myFragment = (MyFragment) f;
            }
        }

        news_img = findViewById(R.id.news_img);
        ask_img = findViewById(R.id.ask_img);
        act_img = findViewById(R.id.act_img);
        near_img = findViewById(R.id.near_img);
        my_img = findViewById(R.id.my_img);

        red_point = findViewById(R.id.red_point);

        alertDialog = new AlertDialog(this);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setConfirmText(getString(R.string.switch_country));
        alertDialog.setCancelText(getString(R.string.cancel));
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int whichOne) {

                // Confirming adopts the located country and reloads the dependent tabs; cancelling
                // keeps the current country.
                country = TodaysApplication.getInstance().getCountryNew();
                setFragmentInit();
            }
        });




    }


    /**
     * Maps tab clicks to changeFragment. The status bar uses dark text unless the app is in dark
     * mode, and the My tab always uses light text.
     */
    public void onClick(View v){

        switch (v.getId()){

            case R.id.news:
                changeFragment(R.id.news);
                // For example, when isDark() is true this passes false, giving light status bar
                // text.
                StatusBarFontColorControler.setStatusBarMode(getWindow(), application.isDark()?false:true);
                break;

            case R.id.ask:
                changeFragment(R.id.ask);
                StatusBarFontColorControler.setStatusBarMode(getWindow(), application.isDark()?false:true);
                break;

            case R.id.act:
                changeFragment(R.id.act);
                StatusBarFontColorControler.setStatusBarMode(getWindow(), application.isDark()?false:true);
                break;

            case R.id.near:

                // The near tab opens only after the permission flow; both permissionAllowed and
                // permissionRejected open it.
                askForPermission(3, Manifest.permission.ACCESS_FINE_LOCATION);

                break;

            case R.id.my:
                changeFragment(R.id.my);
                StatusBarFontColorControler.setStatusBarMode(getWindow(), false);
                break;
        }
    }

    /**
     * Builds one transaction: it hides the other four tabs, then shows the chosen one or adds it
     * to fl_change if absent, and commits. An id outside the five cases begins a transaction but
     * commits nothing.
     */
    private void changeFragment(int id){

        FragmentTransaction transaction = fm.beginTransaction();

        //替换布局
        switch (id){
            case R.id.news:
                hideFragment(askFragment,transaction);
                hideFragment(paperFragment,transaction);
                hideFragment(nearFragment,transaction);
                hideFragment(myFragment,transaction);
                // First visit creates and adds the fragment; later visits only show it, so its
                // state survives tab switches.
                if(newsFragment == null){
                    newsFragment = new IndexNewsFragment();
                    transaction.add(R.id.fl_change,newsFragment);
                }else {
                    transaction.show(newsFragment);
                }
                transaction.commit();
                news_img.setSelected(true);
                ask_img.setSelected(false);
                act_img.setSelected(false);
                near_img.setSelected(false);
                my_img.setSelected(false);

                break;

            case R.id.ask:
                hideFragment(newsFragment,transaction);
                hideFragment(paperFragment,transaction);
                hideFragment(nearFragment,transaction);
                hideFragment(myFragment,transaction);
                if(askFragment == null){
                    askFragment = new AskFragment();
                    transaction.add(R.id.fl_change,askFragment);
                }else {
                    transaction.show(askFragment);
                }
                transaction.commit();
                news_img.setSelected(false);
                ask_img.setSelected(true);
                act_img.setSelected(false);
                near_img.setSelected(false);
                my_img.setSelected(false);

                break;

            // The act tab is backed by PaperFragment.
            case R.id.act:
                hideFragment(askFragment,transaction);
                hideFragment(newsFragment,transaction);
                hideFragment(nearFragment,transaction);
                hideFragment(myFragment,transaction);
                if(paperFragment == null){
                    paperFragment = new PaperFragment();
                    transaction.add(R.id.fl_change,paperFragment);
                }else {
                    transaction.show(paperFragment);
                }
                transaction.commit();
                news_img.setSelected(false);
                ask_img.setSelected(false);
                act_img.setSelected(true);
                near_img.setSelected(false);
                my_img.setSelected(false);

                break;

            case R.id.near:
                hideFragment(askFragment,transaction);
                hideFragment(paperFragment,transaction);
                hideFragment(newsFragment,transaction);
                hideFragment(myFragment,transaction);
                if(nearFragment == null){
                    nearFragment = new NearFragment();
                    transaction.add(R.id.fl_change,nearFragment);
                }else {
                    transaction.show(nearFragment);
                }
                transaction.commit();
                news_img.setSelected(false);
                ask_img.setSelected(false);
                act_img.setSelected(false);
                near_img.setSelected(true);
                my_img.setSelected(false);

                break;

            case R.id.my:
                hideFragment(askFragment,transaction);
                hideFragment(paperFragment,transaction);
                hideFragment(nearFragment,transaction);
                hideFragment(newsFragment,transaction);
                if(myFragment == null){
                    myFragment = new MyFragment();
                    transaction.add(R.id.fl_change,myFragment);
                }else {
                    transaction.show(myFragment);
                }
                transaction.commit();
                news_img.setSelected(false);
                ask_img.setSelected(false);
                act_img.setSelected(false);
                near_img.setSelected(false);
                my_img.setSelected(true);

                break;
        }
    }

    @Override
    public void permissionAllowed() {
        // The near tab opens whether or not location permission was granted.
        changeFragment(R.id.near);
        StatusBarFontColorControler.setStatusBarMode(getWindow(), application.isDark()?false:true);
    }

    @Override
    public void permissionRejected() {
        changeFragment(R.id.near);
        StatusBarFontColorControler.setStatusBarMode(getWindow(), application.isDark()?false:true);
    }

    /**
     * 位置定位
     */
    private void getLocationListData(CountryBean item){
        // 首先判断获取地址是否解析成功
        if (item.getChineseName().equals(getString(R.string.loc_failed))){
            // A failed lookup is renamed in place to the all-content label, so later comparisons
            // treat it as "all content".
            item.setChineseName(getString(R.string.all_content));
        }

        // Only a located country with a positive id can trigger the prompt.
        if (item.getCountryId()>0){
            // Both ids are valid: if the names differ, ask before switching.
            if (country.getCountryId()>0){
                // 所选地址和当前地址不同时，提示是否切换
                if (!item.getChineseName().equals(country.getChineseName())){
                    // Dismissed first so the dialog is shown again with the new message.
                    if (alertDialog.isShowing()) alertDialog.dismiss();
                    alertDialog.show(getString(R.string.loc_left)+item.getChineseName()+getString(R.string.loc_right));
                }
            }else {
                // The current country has no valid id. If it is not "all content", the located
                // country replaces it without a prompt; if it is "all content", the user is asked.
                if (!country.getChineseName().equals(getString(R.string.all_content))){
                    country = item;
                    setFragmentInit();
                }else {
                    if (alertDialog.isShowing()) alertDialog.dismiss();
                    alertDialog.show(getString(R.string.loc_left)+item.getChineseName()+getString(R.string.loc_right));
                }
            }
        }else {
            // 当前地址没有有效ID且不是全部内容时，直接切换
            if (country.getCountryId()<=0 && !country.getChineseName().equals(getString(R.string.all_content))){
                // The located item has no valid id. It replaces the current country only when that
                // one also has no id and is not "all content". For example, a failed lookup
                // renamed to all-content replaces a label-only country silently.
                country = item;
                setFragmentInit();
            }
        }
    }

    /**
     * 检查更新
     */
    private void getNewVersion(){
        // The store channel is sent with the request and later used to pick the store to open.
        RequestCenter.getNewVersion(this, Utils.getChannel(this), false, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers Headers, Object responseObj) {
                // A null response or a code other than 200 leaves the red point and dialog
                // untouched.
                if (responseObj!=null) {
                    JsonFromServer<UpdateInfo> jsonFromServer = (JsonFromServer) responseObj;
                    if (jsonFromServer.code == 200) {
                        int versionCode = Utils.getVersionCode(MainActivity.this);
                        // The server's version is a string parsed as an int; a non-numeric value
                        // makes parseInt throw NumberFormatException inside this callback. If the
                        // server reports 42 and the installed code is 41, the new-version branch
                        // runs.
                        int network_version = Integer.parseInt(jsonFromServer.data.getVersion());

                        if (network_version>versionCode){
                            // 有新版本
                            red_point.setVisibility(View.VISIBLE);
                            // The new-version state is also recorded on the application, besides
                            // the red point here.
                            TodaysApplication.getInstance().setHasNewVersion(true);

                            NewVersionDialog newVersionDialog = new NewVersionDialog(MainActivity.this);
                            newVersionDialog.setCanceledOnTouchOutside(false);
                            newVersionDialog.show(jsonFromServer.data.getVersionName(),jsonFromServer.data.getVersionInfo());
                            newVersionDialog.setOnConfirmClickListener(new NewVersionDialog.DialogClickListener() {
                                @Override
                                public void onDialogClick(int whichOne) {
                                    // Confirming sends the user to the app store chosen for this
                                    // build's channel.
                                    StoreUtil.go2store(MainActivity.this,Utils.getChannel(MainActivity.this));
                                }
                            });

                        }
                    }
                }
            }

            // A failed check is ignored; the next one happens on the next location event.
            @Override
            public void onFailure(Object responseObj) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // Only the location picker request is handled, and any other result code from it is
        // ignored.
        switch (requestCode){

            case CHOICE_POSITION:

                switch (resultCode){

                    case CHOICE_POSITION_RESULT_BACK:

                        // Returning without a choice re-runs the prompt logic against the located
                        // country.
                        CountryBean localCountry = TodaysApplication.getInstance().getCountryNew();
                        getLocationListData(localCountry);

                        break;

                    case CHOICE_POSITION_RESULT:
                        // Expects both extras; countryId falls back to 0 when absent.
                        String mCountry = data.getStringExtra("chineseName");
                        int countryId = data.getIntExtra("countryId",0);

                        // 只有有变化时才做请求
                        if (!mCountry.equals(country.getChineseName())){

                            // Updates the fields of the existing country object rather than
                            // replacing it, then saves and reloads through setFragmentInit.
                            country.setChineseName(mCountry);
                            country.setCountryId(countryId);
                            setFragmentInit();
                        }
                        break;

                }

                break;
        }
    }

    /**
     * 所有进fragment的联动
     */
    private void setFragmentInit() {

        // Saved on the application before the fragments reload.
        TodaysApplication.getInstance().setCountry(country);

        // Only the news and ask tabs depend on the country; tabs not yet created load with the
        // saved country when first opened.
        if (newsFragment!=null){
           newsFragment.getListData();
        }

        if (askFragment!=null){
            askFragment.changeCountry();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void applySkin() {

        // Only fragments already created are restyled.
        if (newsFragment!=null){
            newsFragment.changeSkin();
        }

        if (askFragment!=null){
            askFragment.changeSkin();
        }

        if (paperFragment!=null){
            paperFragment.changeSkin();
        }

        if (nearFragment!=null){
            nearFragment.changeSkin();
        }

        if (myFragment!=null){
            myFragment.changeSkin();
        }

    }

    /** ------------------------------- 举报原因的获取 ---------------------------------**/
    /**
     * 获取CMS举报自定义原因
     */
    private void getCMSReportReason() {
        RequestCenter.getReportReason(this, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers Headers, Object responseObj) {
                // Code 200 stores the CMS reasons under "reportCMS"; any other code or a failure
                // leaves stored reasons as they were.
                final JsonFromServer<List> jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code==200){
                    TodaysApplication.getInstance().setReportReason(jsonFromServer.data,"reportCMS");
                }
            }

            @Override
            public void onFailure(Object responseObj) {
            }
        });
    }

    /**
     * 获取ASK举报自定义原因
     */
    private void getASKReportReason() {
        RequestCenter.getAskReportType(this, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers Headers, Object responseObj) {
                final JsonFromServer<AskReportItem> jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code==200){

                    // One response carries separate lists for questions, answers and comments,
                    // each stored under its own key.
                    TodaysApplication.getInstance().setReportReason(jsonFromServer.data.getQueRep(),"reportASK_ASK");
                    TodaysApplication.getInstance().setReportReason(jsonFromServer.data.getAnsRep(),"reportASK_ANS");
                    TodaysApplication.getInstance().setReportReason(jsonFromServer.data.getComRep(),"reportASK_COM");
                }
            }

            @Override
            public void onFailure(Object responseObj) {
            }
        });
    }

    /**
     * 获取ACT举报自定义原因
     */
    private void getACTReportReason() {
        RequestCenter.getActReportType(this, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers Headers, Object responseObj) {
                final JsonFromServer<List> jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code==200){
                    // Activity report reasons are stored under "reportACT" on code 200.
                    TodaysApplication.getInstance().setReportReason(jsonFromServer.data,"reportACT");
                }
            }

            @Override
            public void onFailure(Object responseObj) {
            }
        });
    }

    /** ------------------------------- 用户信息数据更新 ---------------------------------**/
    /**
     * 刷新用户数据
     */
    private void updateUserInfo() {
        // A user id of 0 skips the profile request entirely.
        int userId = TodaysApplication.getInstance().getUser_2().getUserId();
        if (userId != 0)
            RequestCenter.getUserInfo(this, userId, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers Headers, Object responseObj) {
                    final JsonFromServer<UserInfo> jsonFromServer = (JsonFromServer) responseObj;
                    if (jsonFromServer.code == 200) {
                        // Only image, name and level are copied onto the stored user; its other
                        // fields are kept before it is saved back.
                        UserInfo userInfoItem_N = TodaysApplication.getInstance().getUser_2();
                        userInfoItem_N.setUserImge(jsonFromServer.data.getUserImge());
                        userInfoItem_N.setUserName(jsonFromServer.data.getUserName());
                        userInfoItem_N.setUserLevel(jsonFromServer.data.getUserLevel());
                        TodaysApplication.getInstance().setUser(userInfoItem_N);
                    }
                }

                @Override
                public void onFailure(Object responseObj) {

                }
            });
    }
}
