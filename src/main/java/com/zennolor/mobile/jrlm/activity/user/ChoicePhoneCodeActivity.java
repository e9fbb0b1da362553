/*
 * Shows an alphabetically indexed list of countries and returns the one the user picks to the
 * caller through an activity result. The launching intent's "type" extra selects the mode. PHONE
 * reads the list from "country.json" through Utils and answers with
 * BindPhoneActivity.CHOOSE_PHONE_COUNTRY. Any other value reads the JSON cached by
 * TodaysApplication and answers with 1002. ASK additionally adds a header row that returns a
 * global entry. All countries live in mDatas, one list shared by the adapter, the sticky-title
 * decoration and the side index bar, which onCreate sets up before initDatas fills it.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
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
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.adapter.CountryAdapter;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.ui.indexBar.IndexBar;
import com.zennolor.mobile.jrlm.ui.recycler.DividerItemDecoration;
import com.zennolor.mobile.jrlm.ui.recycler.SuspensionDecoration;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ChoicePhoneCodeActivity extends AutoTextColorActivity {
    /**
     * Values of the "type" extra; PHONE changes both the data source and the result code, ASK only
     * adds the global header row.
     */
    public static final int PHONE = 3001;
    public static final int ASK = 3002;
    private List<CountryBean> mDatas = new ArrayList<>();
    private CountryAdapter countryAdapter;
    private TextView mTvSideBarHint;
    private SuspensionDecoration mDecoration;
    private IndexBar mIndexBar;
    private LinearLayoutManager mManager;
    private RecyclerView recy_choice;
    private RelativeLayout rl_back, rl_all_content;
    private TextView title;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_position);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.choice_country));
        Intent intent = getIntent();
        // A missing extra gives 0, which matches neither constant, so the screen loads the
        // application JSON, has no header and answers with 1002.
        type = intent.getIntExtra("type", 0);
        recy_choice = findViewById(R.id.recy_choice);
        mManager = new LinearLayoutManager(this);
        recy_choice.setLayoutManager(mManager);
        countryAdapter = new CountryAdapter(mDatas);
        // The header is added before SuspensionDecoration and the index bar read
        // getHeaderLayoutCount, so in this mode they receive 1 instead of 0.
        if (type == ASK) {//问答类型
            View viewHeader = LayoutInflater.from(this).inflate(R.layout.ask_country_header,
                    null);
            countryAdapter.addHeaderView(viewHeader);
            rl_all_content = viewHeader.findViewById(R.id.rl_all_content);
            rl_all_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountryBean countryBean = new CountryBean();
                    countryBean.setChineseName(getString(R.string.global));
                    // Country id 0 marks the global choice rather than a real country.
                    countryBean.setCountryId(0);
                    setResult(countryBean, 1002);
                }
            });
        }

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
                if (type == PHONE) {
                    setResult(mDatas.get(position), BindPhoneActivity.CHOOSE_PHONE_COUNTRY);
                } else {
                    setResult(mDatas.get(position), 1002);
                }

            }
        });

        // initDatas runs last because it calls mIndexBar, countryAdapter and mDecoration, which
        // are only assigned above.
        initDatas();
    }


    /**
     * Appends the parsed countries to mDatas and then hands that same list to the index bar,
     * adapter and decoration. A null or empty JSON string fails TextUtils.isEmpty and leaves the
     * list empty with nothing refreshed. Each call appends, so calling it twice would show every
     * country twice.
     */
    private void initDatas() {
        if (type == PHONE) {
            TypeReference<List<CountryBean>> typeReference = new TypeReference<List<CountryBean>>() {
            };
            String json;
            // Both branches differ only in where the JSON comes from; parsing and refreshing are
            // identical.
            json = Utils.getPhoneCountryList(this,
                    "country.json");
            if (!TextUtils.isEmpty(json)) {
                List<CountryBean> countryBeans = JSONObject.parseObject(json, typeReference);
                mDatas.addAll(countryBeans);

                //设置数据
                mIndexBar.setmSourceDatas(mDatas)//并设置数据
                        .setHeaderViewCount(countryAdapter.getHeaderLayoutCount())
                        .invalidate();
                countryAdapter.notifyDataSetChanged();
                mDecoration.setmDatas(mDatas);
            }
        } else {
            TypeReference<List<CountryBean>> typeReference = new TypeReference<List<CountryBean>>() {
            };
            String json = TodaysApplication.getInstance().getCountryJson();
            if (!TextUtils.isEmpty(json)) {
                List<CountryBean> countryBeans = JSONObject.parseObject(json, typeReference);
                mDatas.addAll(countryBeans);

                //设置数据
                mIndexBar.setmSourceDatas(mDatas)//并设置数据
                        .setHeaderViewCount(countryAdapter.getHeaderLayoutCount())
                        .invalidate();
                countryAdapter.notifyDataSetChanged();
                mDecoration.setmDatas(mDatas);
            }
        }
    }


    /**
     * Puts code, Chinese name and id into the result intent; the value passed as requestCode is
     * used as the result code of setResult(int, Intent), and the activity then closes.
     */
    private void setResult(CountryBean countryBean, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("code", countryBean.getCode());
        intent.putExtra("countryName", countryBean.getChineseName());
        intent.putExtra("countryId", countryBean.getCountryId());
        setResult(requestCode, intent);
        finish();
    }


}
