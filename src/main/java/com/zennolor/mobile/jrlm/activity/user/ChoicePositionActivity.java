/*
 * Lets the user choose a location filter and returns it to the caller. The choices are the
 * currently located country, an all-content entry with id 0, or any country from the indexed list.
 * A header row shows the located country from TodaysApplication. When location failed, its refresh
 * control asks for fine-location permission, and permissionAllowed starts LocationService and
 * posts a sticky START_LOCATION request. A GET_LOCATION event addressed to this class updates the
 * header, fills the list if it is still empty and posts STOP_LOCATION. After such a request,
 * leaving by back returns the current country with CHOICE_POSITION_RESULT_BACK instead of only
 * closing. EventBus registration follows onResume and onPause, so events are handled only while
 * the screen is resumed.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.adapter.CountryAdapter;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.service.LocationService;
import com.zennolor.mobile.jrlm.ui.indexBar.IndexBar;
import com.zennolor.mobile.jrlm.ui.recycler.DividerItemDecoration;
import com.zennolor.mobile.jrlm.ui.recycler.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class ChoicePositionActivity extends AutoTextColorActivity {
    private List<CountryBean> mDatas = new ArrayList<>();
    private CountryAdapter countryAdapter;
    private TextView mTvSideBarHint;
    private SuspensionDecoration mDecoration;
    private IndexBar mIndexBar;
    private LinearLayoutManager mManager;
    private RecyclerView recy_choice;
    /**
     * refresh is a header control shown only while the located name equals the failure text.
     */
    private RelativeLayout rl_back, rl_all_content, refresh, rl_my_position;
    private TextView title, my_position;
    private CountryBean countryBean;
    private TodaysApplication todaysApplication;

    /**
     * Ignores every event that is not private, addressed to this class and flagged GET_LOCATION.
     * The list is loaded only when mDatas is empty, because initDatas appends and a second load
     * would duplicate every country.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.privateMsg && messageEvent.clazz ==
                ChoicePositionActivity.class) {
            if (messageEvent.flag == LocationService.GET_LOCATION) {
                if (mDatas.size() == 0) {
                    initDatas();
                }
                // The country is read again from the application rather than from the event, so
                // the header shows whatever the application currently holds.
                CountryBean mCountry = TodaysApplication.getInstance().getCountryNew();
                my_position.setText(mCountry.getChineseName());
                if ("定位失败".equals(mCountry.getChineseName())) {
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    refresh.setVisibility(View.GONE);
                }
                // Once the result is shown, a private STOP_LOCATION event addressed to
                // LocationService ends the location request.
                MessageEvent event = new MessageEvent();
                event.privateMsg = true;
                event.clazz = LocationService.class;
                event.flag = LocationService.STOP_LOCATION;
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_position);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a relocation request, back returns the application's current country even
                // if its name is still the locating or failure text.
                if (locationAgain) {
                    setResult(todaysApplication.getCountryNew(), MainActivity.CHOICE_POSITION_RESULT_BACK);
                } else {
                    finish();
                }
            }
        });
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.choice_position));
        // todaysApplication must be set here, before the header code and initDatas read
        // getCountryNew and getCountryJson.
        todaysApplication = (TodaysApplication) getApplication();
        recy_choice = findViewById(R.id.recy_choice);
        mManager = new LinearLayoutManager(this);
        recy_choice.setLayoutManager(mManager);

        countryAdapter = new CountryAdapter(mDatas);
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.choice_header, null);
        rl_all_content = viewHeader.findViewById(R.id.rl_all_content);
        rl_my_position = viewHeader.findViewById(R.id.rl_my_position);
        my_position = viewHeader.findViewById(R.id.my_position);
        refresh =
                viewHeader.findViewById(R.id.refresh);
        countryBean = new CountryBean();
        countryBean = todaysApplication.getCountryNew();
        my_position.setText(countryBean.getChineseName());
        if ("定位失败".equals(countryBean.getChineseName())) {
            refresh.setVisibility(View.VISIBLE);
        } else {
            refresh.setVisibility(View.GONE);
        }
        // While the name is the failure or locating text the row starts out not clickable.
        if (countryBean.getChineseName().equals("定位失败") || countryBean.getChineseName()
                .equals(getString(R.string.locationing))) {
            rl_my_position.setClickable(false);
        } else {
            rl_my_position.setClickable(true);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 1 asks for fine location; the relocation itself happens in
                // permissionAllowed.
                askForPermission(1, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });

        // The failure and locating names are checked again at click time, because the name can
        // change after onCreate and setOnClickListener makes the row clickable again.
        rl_my_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myCountry =
                        todaysApplication.getCountryNew().getChineseName();
                if (!myCountry.equals("定位失败") && !myCountry.equals(getString(R.string.locationing))) {
                    setResult(todaysApplication.getCountryNew(), MainActivity.CHOICE_POSITION_RESULT);
                }

            }
        });
        rl_all_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryBean countryBean = new CountryBean();
                // Id 0 marks the all-content choice rather than a country, and it uses the same
                // result code as a country pick.
                countryBean.setCountryId(0);
                countryBean.setChineseName("全部内容");
                setResult(countryBean, MainActivity.CHOICE_POSITION_RESULT);
            }
        });
        // Added before the decoration and index bar read getHeaderLayoutCount, so both receive a
        // header count of 1.
        countryAdapter.addHeaderView(viewHeader);

        mDecoration = new SuspensionDecoration(this, mDatas).setHeaderViewCount
                (countryAdapter
                .getHeaderLayoutCount());
        //如果add两个，那么按照先后顺序，依次渲染。
        mDecoration.setColorTitleBg(SkinCompatResources.getColor(this, R.color.city_gray));
        mDecoration.setColorTitleFont(getResources().getColor(R.color.gray_10));
        recy_choice.addItemDecoration(mDecoration);
        //添加分割线
        recy_choice.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        recy_choice.setAdapter(countryAdapter);
        mTvSideBarHint = findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = findViewById(R.id.indexBar);//IndexBar

        //indexbar初始化
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

        countryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Every list row answers with CHOICE_POSITION_RESULT, the same code as the two
                // header choices.
                setResult(mDatas.get(position), MainActivity.CHOICE_POSITION_RESULT);
            }
        });
        initDatas();
    }


    /**
     * Set only in permissionAllowed and never cleared, so once a relocation was requested both
     * back paths return a result.
     */
    private boolean locationAgain = false;

    @Override
    public void permissionAllowed() {
        // The header shows the locating text and hides refresh while a new fix is pending; the row
        // click handler rejects this text.
        my_position.setText(getString(R.string.locationing));
        refresh.setVisibility(View.GONE);
        locationAgain = true;
        Intent intent = new Intent();
        intent.setClass(this, LocationService.class);
        startMyService(intent);
        // The request goes out 100 ms after the service start, sticky, so it waits for the service
        // if the service has not registered yet. The params field tells the service which class to
        // answer.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageEvent event = new MessageEvent();
                event.clazz = LocationService.class;
                event.flag = LocationService.START_LOCATION;
                event.params = ChoicePositionActivity.class;
                event.privateMsg = true;
                EventBus.getDefault().postSticky(event);
            }
        }, 100);
    }

    /**
     * Appends the parsed countries to mDatas and gives the same list to the index bar, adapter and
     * decoration. A null or empty JSON string leaves mDatas empty, which lets onMessageEvent try
     * again when the location arrives.
     */
    private void initDatas() {
        TypeReference<List<CountryBean>> typeReference = new TypeReference<List<CountryBean>>() {
        };
        String json = todaysApplication.getCountryJson();
        if (!TextUtils.isEmpty(json)) {
            List<CountryBean> CountryBeans = JSONObject.parseObject(json, typeReference);
            mDatas.addAll(CountryBeans);

            //设置数据
            mIndexBar.setmSourceDatas(mDatas)//并设置数据
                    .setHeaderViewCount(countryAdapter.getHeaderLayoutCount())
                    .invalidate();
            countryAdapter.notifyDataSetChanged();
            mDecoration.setmDatas(mDatas);
        }
    }


    /**
     * Returns only the Chinese name and id, using the value passed as requestCode as the result
     * code, then closes the activity.
     */
    private void setResult(CountryBean countryBean, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("chineseName", countryBean.getChineseName());
        intent.putExtra("countryId", countryBean.getCountryId());
        setResult(requestCode, intent);
        finish();
    }


    /**
     * From Android 8.0 (API 26) startForegroundService is used, which obliges the service to call
     * startForeground soon after starting.
     */
    private void startMyService(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps each register paired with one
        // unregister; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this); //注册
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this); //注销
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back row in the header: a result is returned only after a relocation
        // was requested.
        if (locationAgain) {
            setResult(todaysApplication.getCountryNew(), MainActivity.CHOICE_POSITION_RESULT_BACK);
        } else {
            finish();
        }
    }
}
