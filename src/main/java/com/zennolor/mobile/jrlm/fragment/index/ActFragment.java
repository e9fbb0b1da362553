/*
 * Activities tab with two pages, in progress and over, each an ActListFragment that gets its
 * position as "index". onViewCreated wires the search and location bars, builds the titles and an
 * empty fragment list, and creates the adapter, which reads both lists. loadDatas then fills the
 * fragments before it sets the adapter. getCount counts titles but getItem indexes fragments, so
 * the two lists must stay the same length.
 */
package com.zennolor.mobile.jrlm.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.act.ActSearchActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePositionActivity;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.fragment.ActListFragment;
import com.zennolor.mobile.jrlm.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import skin.support.flycotablayout.widget.SkinSlidingTabLayout;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class ActFragment extends BaseFragment {

    private RelativeLayout click_search_area;// 点击搜索栏

    private ViewPager viewPager;
    private LinearLayout location;// 定位栏
    private SkinSlidingTabLayout tab;// tab
    private FragmentPagerAdapter fragmentPagerAdapter;// 碎片容器
    private List<Fragment> fragments;// 碎片集合

    private TextView locationing;// 定位文字
    private MainActivity mainActivity;
    private List<Channel> titles;
    private CountryBean country;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_act, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the status_bar view to the system status bar.
        BarUtils.autoFitStatusBar(getActivity(), view.findViewById(R.id.status_bar));
        locationing = view.findViewById(R.id.locationing);
        tab = view.findViewById(R.id.tab);
        click_search_area = view.findViewById(R.id.click_search_area);
        click_search_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ActSearchActivity.class);
                startActivity(intent);
            }
        });
        location = view.findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChoicePositionActivity.class);
                // Started from the activity, not from this fragment, so the result goes to
                // MainActivity's onActivityResult under CHOICE_POSITION.
                getActivity().startActivityForResult(intent, MainActivity.CHOICE_POSITION);
            }
        });
        viewPager = view.findViewById(R.id.vp);
        //指示器标题集合
        titles = new ArrayList<>();
        // Each Channel here only gets a name; its channelId keeps the default value.
        Channel news = new Channel();
        news.channelName = getString(R.string.act_in_progress);
        titles.add(news);
        news = new Channel();
        news.channelName = getString(R.string.act_is_over);
        titles.add(news);
        //Fragment集合
        fragments = new ArrayList<>();
        // With this behavior only the visible page reaches RESUMED; the other pages stop at
        // STARTED.
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Fragment getItem(int position) {
                // The pager calls getItem only when it has no fragment stored under the position's
                // tag, so fragments must be filled before setAdapter.
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).channelName;
            }
        };
        // The cast needs MainActivity as the host; loadDatas reads its country field.
        mainActivity = (MainActivity) getActivity();
        loadDatas();
    }

    private void loadDatas() {
        locationing.setText(mainActivity.country.getChineseName());
        // The fragments must exist before setAdapter, or the first getItem call would index an
        // empty list.
        setNewFragments();
        viewPager.setAdapter(fragmentPagerAdapter);
        tab.setViewPager(viewPager);
        // With two titles the limit is 2, so both pages are kept alive when the user switches
        // between them.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setCurrentItem(0);
    }

    //重置相应数量的fragment
    private void setNewFragments() {
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            Bundle bundle = new Bundle();
            // Position 0 or 1 tells ActListFragment which tab it serves.
            bundle.putInt("index", i);
            ActListFragment newsFragment = new ActListFragment();
            newsFragment.setArguments(bundle);
            fragments.add(newsFragment);
        }
    }
}
