/*
 * Shows the user's comments as tabbed pages: a ViewPager driven by a FragmentPagerAdapter, and a
 * sliding tab strip bound to it. Tab labels come from titles and pages from fragments, and the
 * adapter reads both by position. loadData therefore fills both lists before attaching the
 * adapter, and initView runs before it so the pager and tab views are already found.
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
import com.zennolor.mobile.jrlm.fragment.user.comment.ActCommentFragment;
import com.zennolor.mobile.jrlm.fragment.user.comment.AskCommentFragment;
import com.zennolor.mobile.jrlm.fragment.user.comment.NewsCommentFragment;

import java.util.ArrayList;
import java.util.List;

import skin.support.flycotablayout.widget.SkinSlidingTabLayout;

/**
 * 我的评论
 */

public class MyComment extends AutoTextColorActivity {
    private TextView title;
    private RelativeLayout rl_back;
    private SkinSlidingTabLayout tab;
    private ViewPager viewPager;

    /**
     * Page fragments in tab order; getItem returns entries from here by position.
     */
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Tab entries holding each page's channelName; its size is what the adapter reports as the
     * page count.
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
        title.setText(getString(R.string.pinglun));
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyComment.this.finish();
            }
        });
        tab = (SkinSlidingTabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Creates two titles, news and ask, then the adapter, then the fragments, and last binds pager
     * and tabs.
     */
    private void loadData() {
        titles = new ArrayList<>();
        Channel channel1 = new Channel();
        channel1.channelName = getString(R.string.news);
        titles.add(channel1);
        Channel channel2 = new Channel();
        channel2.channelName = getString(R.string.ask);
        titles.add(channel2);

        fragments = new ArrayList<>();

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                // Because the count comes from titles, the pager asks only for positions 0 and 1.
                return titles.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Called by the fragment manager only when no fragment exists yet for that
                // position; otherwise it reuses the restored instance.
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).channelName;
            }
        };

        // Must precede setAdapter, since attaching the adapter may call getItem, which reads this
        // list.
        setNewFragments();

        viewPager.setAdapter(fragmentPagerAdapter);
        // The tab strip reads its labels and count from the pager's adapter, so it is bound after
        // the adapter is set.
        tab.setViewPager(viewPager);
        // A limit equal to the title count (2) keeps every page in memory rather than destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setCurrentItem(0);
    }

    private void setNewFragments() {
        // Clearing first means calling this again rebuilds the list instead of appending more
        // fragments.
        fragments.clear();
        NewsCommentFragment newsCommentFragment = new NewsCommentFragment();
        Bundle bundle = new Bundle();
        // Each fragment receives an "index" argument equal to its list slot: 0, 1 and 2.
        bundle.putInt("index", 0);
        newsCommentFragment.setArguments(bundle);
        fragments.add(newsCommentFragment);

        AskCommentFragment askCommentFragment = new AskCommentFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("index", 1);
        askCommentFragment.setArguments(bundle2);
        fragments.add(askCommentFragment);

        ActCommentFragment actCommentFragment = new ActCommentFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("index", 2);
        actCommentFragment.setArguments(bundle3);
        fragments.add(actCommentFragment);
    }
}
