/*
 * Questions tab with two QuestionsFragment pages, selected and new, plus search, location and ask
 * buttons. onViewCreated builds the titles, the empty fragment list and the adapter, then
 * loadDatas reads the country from the application and fills the pages. The ask button opens
 * AskActivity only for a user whose id is above 0, and sends other users to LoginActivity. A
 * GO_ASK result of SUCCESS switches the pager to the second page and asks that page to refresh,
 * but only for a question in the country loaded here. changeCountry and changeSkin are public for
 * callers outside.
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
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.ask.AskActivity;
import com.zennolor.mobile.jrlm.activity.ask.SearchQuestionActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePositionActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import skin.support.flycotablayout.widget.SkinSlidingTabLayout;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class AskFragment extends BaseFragment {

    /**
     * Request code for AskActivity; this fragment starts it, so the result arrives in this
     * fragment's onActivityResult.
     */
    private static final int GO_ASK = 332;
    private RelativeLayout click_search_area;
    /**
     * Typed as QuestionsFragment, not Fragment, so refreshList can call refreshList on a page.
     */
    private List<QuestionsFragment> fragments;
    private LinearLayout location;

    private ViewPager viewPager;
    private SkinSlidingTabLayout tab;// tab
    private FragmentPagerAdapter fragmentPagerAdapter;// 碎片容器
    private TextView locationing;
    private MainActivity mainActivity;
    private List<Channel> titles;
    private CountryBean country;
    private RelativeLayout ask_question;// 提问按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ask, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BarUtils.autoFitStatusBar(getActivity(), view.findViewById(R.id.status_bar));
        locationing = view.findViewById(R.id.locationing);
        tab = view.findViewById(R.id.tab);
        click_search_area = view.findViewById(R.id.click_search_area);
        click_search_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchQuestionActivity.class);
                startActivity(intent);
            }
        });
        ask_question = view.findViewById(R.id.ask_question);
        ask_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id above 0 counts as logged in. The login request uses code 9999, and
                // onActivityResult here has no branch for it, so returning from login does not
                // open the ask page.
                if (TodaysApplication.getInstance().getUser_2().getUserId() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AskActivity.class);
                    startActivityForResult(intent, GO_ASK);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 9999);
                }
            }
        });
        location = view.findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChoicePositionActivity.class);
                getActivity().startActivityForResult(intent, MainActivity.CHOICE_POSITION);
            }
        });
        viewPager = view.findViewById(R.id.vp);
        //指示器标题集合
        titles = new ArrayList<>();
        Channel news = new Channel();
        news.channelName = getString(R.string.selected_questions);
        titles.add(news);
        news = new Channel();
        news.channelName = getString(R.string.new_ask);
        titles.add(news);
        //Fragment集合
        fragments = new ArrayList<>();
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
        };
        mainActivity = (MainActivity) getActivity();
        loadDatas();
    }

    private void loadDatas() {
        // Kept in a field; refreshList compares a posted question's country with this value.
        country = TodaysApplication.getInstance().getCountry();
        locationing.setText(country.getChineseName());
        setNewFragments();
        viewPager.setAdapter(fragmentPagerAdapter);
        tab.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setCurrentItem(0);
    }

    //重置相应数量的fragment
    private void setNewFragments() {
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            QuestionsFragment newsFragment = new QuestionsFragment();
            newsFragment.setArguments(bundle);
            fragments.add(newsFragment);
        }
    }

    /**
     * Resets the adapter so the pager re-attaches its pages, which reload for the new country.
     * Unlike loadDatas(), the label here comes from mainActivity.country.
     */
    public void changeCountry() {
        locationing.setText(mainActivity.country.getChineseName());
        // The field country is not updated here, so refreshList still compares with the country
        // that loadDatas read.
        viewPager.setAdapter(fragmentPagerAdapter);
        tab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    public void changeSkin() {
        // It may be called before the view or adapter exists; in that case nothing happens,
        // otherwise only the tab strip is redrawn.
        if (tab != null && viewPager != null && viewPager.getAdapter() != null && fragmentPagerAdapter != null)
            tab.notifyDataSetChanged();
    }

    /**
     * The parameter country hides the field. Example: a post with country 0, or one equal to
     * this.country, from page 0 shows page 1 and calls refreshList(true) on it; from page 1 it
     * calls refreshList(false). Any other country changes nothing.
     */
    private void refreshList(int index, int country) {
        if (country == 0 || country == this.country.getCountryId()) {
            if (index == 0) {
                viewPager.setCurrentItem(1);
                fragments.get(1).refreshList(true);
            } else {
                viewPager.setCurrentItem(1);
                fragments.get(1).refreshList(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on a SUCCESS result; with no "countryId" extra the value is 0, which
        // refreshList treats as a match.
        if (requestCode == GO_ASK && resultCode == AskActivity.SUCCESS) {
            // The current page is read before refreshList moves the pager to page 1, so it records
            // where the user asked from.
            int index = viewPager.getCurrentItem();
            int newCountryId = data.getIntExtra("countryId", 0);
            refreshList(index, newCountryId);
        }
    }
}
