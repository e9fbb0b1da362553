/*
 * Shows the user's collected items as tabbed pages: a ViewPager filled by a FragmentPagerAdapter,
 * with a sliding tab strip bound to it. Tab names live in titles and page fragments in fragments,
 * and the adapter reads both by position. So loadData builds both lists before the adapter is
 * attached, and onCreate calls initView first so the pager and tab views exist.
 */
package com.zennolor.mobile.jrlm.activity.user.lanmu;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.fragment.user.collect.ActCollectFragment;
import com.zennolor.mobile.jrlm.fragment.user.collect.AnswerCollectFragment;
import com.zennolor.mobile.jrlm.fragment.user.collect.NewsCollectFragment;

import java.util.ArrayList;
import java.util.List;

import skin.support.flycotablayout.widget.SkinSlidingTabLayout;

/**
 * 我的收藏
 */

public class MyCollection extends AutoTextColorActivity {
    private TextView title;
    private RelativeLayout rl_back;
    private SkinSlidingTabLayout tab;
    private ViewPager viewPager;

    /**
     * Page fragments in tab order; the adapter's getItem indexes straight into this list.
     */
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Tab entries whose channelName is each page title; this list, not fragments, sets the page
     * count.
     */
    private List<Channel> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comment);
        initView();
        loadData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.shoucang));
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollection.this.finish();
            }
        });
        tab = (SkinSlidingTabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Builds two titles, news then answer, and then creates the adapter, fills fragments, and
     * wires pager and tabs in that order.
     */
    private void loadData() {
        titles = new ArrayList<>();
        Channel channel1 = new Channel();
        channel1.channelName = getString(R.string.news);
        titles.add(channel1);
        Channel channel2 = new Channel();
        channel2.channelName = getString(R.string.answer);
        titles.add(channel2);

        fragments = new ArrayList<>();

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                // The count follows titles, so with two titles the pager asks for positions 0 and
                // 1 only.
                return titles.size();
            }

            @Override
            public Fragment getItem(int position) {
                // The fragment manager calls this only for a position whose fragment it has not
                // already created or restored, and that fragment comes from the prebuilt list.
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).channelName;
            }
        };

        // This must come before setAdapter, because attaching the adapter can trigger getItem,
        // which reads fragments.
        setNewFragments();

        viewPager.setAdapter(fragmentPagerAdapter);
        // The tab strip takes its titles and count from the pager's adapter, so it is bound only
        // after setAdapter.
        tab.setViewPager(viewPager);
        // With the limit equal to the title count (2), every page stays alive when the user
        // swipes, instead of being torn down.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setCurrentItem(0);
    }

    private void setNewFragments() {
        // The list is cleared first so that a repeat call replaces the pages instead of appending
        // to them.
        fragments.clear();
        NewsCollectFragment newsCollectFragment = new NewsCollectFragment();
        Bundle bundle = new Bundle();
        // Each fragment gets an "index" argument equal to its slot in the list: 0, 1 and 2.
        bundle.putInt("index", 0);
        newsCollectFragment.setArguments(bundle);
        fragments.add(newsCollectFragment);

        AnswerCollectFragment answerCollectFragment = new AnswerCollectFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("index", 1);
        answerCollectFragment.setArguments(bundle2);
        fragments.add(answerCollectFragment);

        ActCollectFragment actCollectFragment = new ActCollectFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("index", 2);
        actCollectFragment.setArguments(bundle3);
        fragments.add(actCollectFragment);
    }
}
