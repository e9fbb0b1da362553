/*
 * News home whose tabs are per-country channels fetched from the server. getListData asks
 * RequestCenter.getTag only when MainActivity's country differs from countryId, the country the
 * tabs were last built for. A 200 response replaces titles, stores them in the application, builds
 * one NewsFragment per channel and resets the pager and tab strip. The all_channel button, shown
 * only for more than five channels, opens a ChannelDialog whose choice moves the pager.
 * getChannelId maps a position to a channel through the list stored in the application.
 */
package com.zennolor.mobile.jrlm.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.SearchActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePositionActivity;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.fragment.NewsFragment;
import com.zennolor.mobile.jrlm.fragment.base.BaseFragment;
import com.zennolor.mobile.jrlm.listener.OnSingleSelectItemListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.ChannelDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import skin.support.flycotablayout.widget.SkinSlidingTabLayout;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class IndexNewsFragment extends BaseFragment {

    private RelativeLayout rl_title;// 标题栏
    private RelativeLayout click_search_area;// 点击搜索栏
    private RelativeLayout rl_channel;// 频道列表
    private ViewPager viewPager;
    private LinearLayout location;// 定位栏
    private ImageView all_channel;
    private SkinSlidingTabLayout tab;// tab
    private FragmentPagerAdapter fragmentPagerAdapter;// 碎片容器
    private List<Fragment> fragments;// 碎片集合

    private TextView locationing;// 定位文字
    private Handler handler;
    private MainActivity mainActivity;
    private List<Channel> titles;
    private ChannelDialog channelDialog;
    /**
     * Starts at -1, so the first getListData fetches channels unless the country id is itself -1.
     */
    private int countryId = -1;
    /**
     * The pending tag request; getListData cancels it before any new decision.
     */
    private Call tagCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_indexnews, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BarUtils.autoFitStatusBar(getActivity(), R.id.status_bar);
        mainActivity = (MainActivity) getActivity();
        locationing = view.findViewById(R.id.locationing);
        // Set again in getListData, which also runs from here and on each later country change.
        locationing.setText(mainActivity.country.getChineseName());
        handler = new Handler(getActivity().getMainLooper());
        tab = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.vp);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        rl_title = view.findViewById(R.id.rl_title);
        rl_channel = view.findViewById(R.id.rl_channel);
        click_search_area = view.findViewById(R.id.click_search_area);
        click_search_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).channelName;
            }

            // The fragments are tagged by channel, so a new country's channels get their new fragments
            // instead of the old ones kept under the same position.
            @Override
            public long getItemId(int position) {
                return titles.get(position).channelId;
            }
        };
        location = view.findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChoicePositionActivity.class);
                getActivity().startActivityForResult(intent, MainActivity.CHOICE_POSITION);
            }
        });
        all_channel = view.findViewById(R.id.all_channel);
        all_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dialog opens until a channel list has loaded.
                if (titles.size() > 0) {
                    // Example: a 100 px title bar, an 80 px channel bar and a 60 px status bar
                    // give finalHeight 240, which is passed to ChannelDialog with the titles.
                    int rlTitleHeight = rl_title.getHeight() + rl_channel.getHeight();
                    int finalHeight = PixelUtils.getStatusBarHeight(getActivity()) + rlTitleHeight;
                    channelDialog = new ChannelDialog(getActivity(), titles, finalHeight);
                    channelDialog.setSingleSelectItemListener(new OnSingleSelectItemListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Dialog positions index titles, which share their order with the
                            // pager pages.
                            viewPager.setCurrentItem(position);
                        }
                    });
                    channelDialog.show();
                }
            }
        });
        getListData();
    }

    // 重置相应数量的fragment
    private void setNewFragments() {
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            Bundle bundle = new Bundle();
            // The position is stored as "index"; getChannelId turns a position into a channel id
            // through the list saved in the application.
            bundle.putInt("index", i);
            NewsFragment newsFragment = new NewsFragment();
            newsFragment.setArguments(bundle);
            fragments.add(newsFragment);
        }
    }

    // 获取列表
    public void getListData() {
        // Example: tabs are built for country A, a switch to B starts a request, and a switch back
        // to A before the reply cancels it; getTitle is then false, so the tabs stay on A.
        if (tagCall != null)
            tagCall.cancel();
        locationing.setText(mainActivity.country.getChineseName());
        // True only when the country differs from the one the current tabs belong to.
        boolean getTitle = mainActivity.country.getCountryId() != countryId;
        if (getTitle)
            tagCall = RequestCenter.getTag(mActivity, mainActivity.country.getCountryId(), new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer server = (JsonFromServer) responseObj;
                    switch (server.code) {
                        case 200:
                            // countryId changes only on code 200, so after 201, 400 or a failure
                            // the next call tries again. It takes the country current when the
                            // reply arrives.
                            countryId = mainActivity.country.getCountryId();
                            List<Channel> newTitle = (List<Channel>) server.data;
                            // Saved in the application so that getChannelId can look up channels
                            // by position.
                            TodaysApplication.getInstance().setChannelJson(newTitle);
                            titles.clear();
                            titles.addAll(newTitle);
                            // Fragments are rebuilt before setAdapter; since getItemId returns
                            // channel ids, channels with new ids get their pages from getItem.
                            setNewFragments();
                            viewPager.setAdapter(fragmentPagerAdapter);
                            // Keeps every channel page alive instead of only the neighbours.
                            viewPager.setOffscreenPageLimit(titles.size());
                            viewPager.setCurrentItem(0);
                            // Bound after setAdapter, so the strip reads the new titles.
                            tab.setViewPager(viewPager);
                            // Example: six channels show the button; five or fewer hide it.
                            if (titles.size() > 5)
                                all_channel.setVisibility(View.VISIBLE);// 查看更多频道
                            else
                                all_channel.setVisibility(View.GONE);
                            break;
                        case 201:
                            // The old titles, pages and countryId stay as they were.
                            showToast(getString(R.string.cant_get_tag));
                            break;
                        case 400:// 失败
                            showToast(server.msg);
                            break;
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            });
    }

    public void changeSkin() {
        if (tab != null && viewPager != null && viewPager.getAdapter() != null && fragmentPagerAdapter != null)
            tab.notifyDataSetChanged();
    }

    /**
     * Valid only after a successful load has stored the list, and only for a position within it.
     */
    public int getChannelId(int position) {
        return TodaysApplication.getInstance().getChannelJson().get(position).channelId;
    }

}
