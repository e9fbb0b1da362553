/*
 * Shows a paged list of activities in a pull-to-refresh RecyclerView, driven by the refresh hooks
 * of PtrFragment. getMainList asks for page 1 of 10 items for the app's current country and an
 * actStatus chosen from the "index" argument. A successful response either goes straight into list
 * or passes through getAdList, which splices ads into the page first. Pull-up fetches pageIndex +
 * 1 and appends it. A lone row of item type 2 means no activities and type 3 means an error;
 * clicks on either do nothing, and the adapter's error listener reloads. The fragment stays
 * registered with EventBus from onCreate to onDestroy so a skin change can redraw the rows.
 */
package com.zennolor.mobile.jrlm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.act.ActDetailActivity;
import com.zennolor.mobile.jrlm.adapter.act.ActListAdapter;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.act.ActList;
import com.zennolor.mobile.jrlm.entity.act.ActListItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

public class ActListFragment extends PtrFragment {
    /**
     * Created once in onViewCreated and handed to the adapter; every load clears or appends to
     * this same object and then calls notifyDataSetChanged.
     */
    private List<ActListItem> list;
    private ActListAdapter adapter;
    /**
     * Read from the "index" argument; 0 selects actStatus 1 and any other value selects 2.
     */
    private int index = -1;
    public static final String START_REFRESH = "start";

    private int actStatus;


    /**
     * True only after a drag or settle has paused Glide, so the idle state resumes requests only
     * when they were paused.
     */
    private boolean sIsScrolling;
    /**
     * Page number from the last successful response; it starts at 1, and pull-up requests
     * pageIndex + 1.
     */
    private int pageIndex = 1;

    /**
     * Set on each getMainList call and reused by pull-up, so later pages query the same country as
     * page 1.
     */
    private String country;

    /**
     * Page count from the last successful response; pull-up stops without a request when pageIndex
     * has reached it.
     */
    private int totalPage;

    /**
     * Runs on the main thread, skips private messages, and redraws every row on SKIN_CHANGE so the
     * rows pick up the new skin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (!event.privateMsg) {
            switch (event.flag) {
                case MainActivity.SKIN_CHANGE:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Needs an arguments bundle; if "index" is missing, getInt returns 0 and the fragment uses
     * actStatus 1.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        index = getArguments().getInt("index");

        if (index == 0){
            actStatus = 1;
        }else {
            actStatus = 2;
        }

        list = new ArrayList<>();
        adapter = new ActListAdapter(mActivity, list);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        adapter.setEmptyView(View.inflate(getActivity(), R.layout.default_act_list, null));
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

        // Pauses Glide image loading while the list is dragged or settling and resumes it once
        // scrolling stops; the isRemoving checks keep Glide from being called while the fragment
        // is being removed.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        if (!isRemoving())
                            Glide.with(ActListFragment.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling && (!isRemoving()))
                            Glide.with(ActListFragment.this).resumeRequests();
                        sIsScrolling = false;
                        break;
                }
            }
        });

        item_recy.setLayoutManager(new LinearLayoutManager(mActivity));
        // Item types 2 and 3 are placeholders and do nothing when tapped; the other types are
        // dispatched below.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {

                // 2: empty placeholder, 3: error placeholder
                if (list.get(position).getItemType() == 2||list.get(position).getItemType() == 3){


                }else {
                    Intent intent = new Intent();
                    // Type 0 opens the detail screen with its actId, and types 11 and 12 are ad
                    // rows; any other type is ignored.
                    switch (list.get(position).getItemType()) {
                        case 0://活动
                            intent.setClass(mActivity, ActDetailActivity.class);
                            intent.putExtra("actId", list.get(position).getActId());
                            startActivity(intent);
                            break;
                        case 11://广告
                        case 12:
                            // An ad with an empty URL is neither opened nor counted.
                            if (!TextUtils.isEmpty(list.get(position).getAd().getUrl())) {
                                intent.setClass(mActivity, WebViewActivity.class);
                                intent.putExtra("url", list.get(position).getAd().getUrl());
                                startActivity(intent);
                                // Reports the ad click with the app's location and the ad id after
                                // the web page is launched.
                                RequestCenter.countAD(mActivity, TodaysApplication.getInstance().getLocation(), list.get(position).getAd().getId());
                            }
                            break;
                    }
                }
            }
        });
        // Tapping the error placeholder reloads page 1.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                getMainList();
            }
        });
    }

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }




    /**
     * Load-more is offered only when at least 10 rows are shown; for example, 9 activities plus 1
     * ad make 10 rows, while a single placeholder row does not qualify.
     */
    @Override
    public boolean CanDoLoadMore() {
        if (list.size()<10){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Automatic refresh is off, so loading starts from onResume or from a user pull.
     */
    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    /**
     * Loads only when the list is empty, so returning to the screen keeps the rows it already has;
     * a placeholder row counts as a row and is not reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (list.size() < 1) {
            getMainList();
        }

    }

    /**
     * Loads page 1 and replaces the whole list. Each path ends in refreshComplete or
     * pullDownrefreshFailure, which the pull-to-refresh view needs in order to finish.
     */
    private void getMainList() {
        country = TodaysApplication.getInstance().getCountry().getChineseName();
        // When the network is up, a lone error row is removed before the request is sent.
        if (AppUtils.isNetworkAvailable(mActivity)) {
            if (list.size() == 1 && list.get(0).getItemType() == 3) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Always asks for page 1 with 10 items, whatever pageIndex was before.
        RequestCenter.getActList(mActivity, 1, 10, country, actStatus, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer json = (JsonFromServer) response;
                switch (json.code) {
                    case 200://成功
                        list.clear();
                        totalPage = ((ActList) json.data).getPages();
                        pageIndex = ((ActList) json.data).getPageNum();
                        // A full page of 10 calls getAdList with adPosition 2, a page of 5 to 9
                        // with adPosition 1, and fewer than 5 are shown without ads. In the two ad
                        // paths, list is filled and refreshComplete is called only inside
                        // getAdList's callbacks.
                        if (((ActList) json.data).getList().size() == 10) {
                            getAdList(((ActList) json.data), 2);
                        }else if (((ActList) json.data).getList().size() >= 5) {
                            getAdList(((ActList) json.data), 1);
                        } else {
                            list.addAll(((ActList) json.data).getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                        }
                        break;
                    // Code 201 leaves a single type-2 row as the "no activities" placeholder.
                    case 201://暂无活动
                        list.clear();
                        ActListItem act_default = new ActListItem();
                        act_default.setItemType(2);
                        list.add(act_default);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    // Any other code leaves a single type-3 error row.
                    default:
                        list.clear();
                        ActListItem actListItem = new ActListItem();
                        actListItem.setItemType(3);
                        list.add(actListItem);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object failure) {
                // Replaces the content with the error row only when the list is empty or shows a
                // placeholder, so a failed refresh keeps activities that were already loaded.
                if (list.size() == 0 || list.get(0).getItemType() == 2 || list.get(0).getItemType() == 3) {
                    list.clear();
                    ActListItem actListItem = new ActListItem();
                    actListItem.setItemType(3);
                    list.add(actListItem);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }

        });
    }

    /**
     * Fetches ads and merges them into the page's own list in place, so the ads also stay in
     * actList. Every outcome shows the page's activities, with or without ads. With 5 activities
     * and one ad, i = 0 gives min(5, 5) = 5, so the ad is placed after the last activity.
     */
    private void getAdList(ActList actList, int adPosition) {
        // Passes the app location, the fixed value 2 and adPosition through to
        // RequestCenter.getAD.
        RequestCenter.getAD(mActivity, TodaysApplication.getInstance().getLocation(), 2, adPosition, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer json = (JsonFromServer) response;
                // The list is cleared again here because getMainList cleared it without notifying
                // the adapter.
                list.clear();
                // A non-200 code shows the activities without ads.
                if (json.code == 200) {//成功
                    // one ad after every five activities
                    for (int i = 0; i < ((List<AD>) json.data).size(); i++) {
                        // Puts an ad after every five rows. For i=0 the index is 5. For i=1 it is
                        // 11, which is the end of the list once 10 activities and the first ad are
                        // in it. An ad beyond those slots goes at the end, never past it.
                        actList.getList().add(Math.min((i + 1) * 6 - 1, actList.getList().size()), (new ActListItem(((List<AD>) json.data).get(i))));
                    }
                    list.addAll(actList.getList());
                    adapter.notifyDataSetChanged();
                    refreshComplete();
                } else {//无广告
                    list.addAll(actList.getList());
                    adapter.notifyDataSetChanged();
                    refreshComplete();
                }
                refreshComplete();
            }

            // If the ad request fails, the activities are still shown, only without ads.
            @Override
            public void onFailure(Object failure) {
                list.clear();
                list.addAll(actList.getList());
                adapter.notifyDataSetChanged();
                refreshComplete();
            }
        });
    }

    /**
     * Registers for EventBus here, matched by the unregister in onDestroy, so that onMessageEvent
     * is called while the fragment exists.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-down reloads page 1 after a 200 ms delay posted on the refresh frame.
     */
    @Override
    public void getPulldownData() {
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainList();
            }
        }, 200);
    }

    /**
     * Appends the next page without inserting ads. On the last page it only ends load-more after
     * 200 ms. Code 201 also ends load-more, and any other code or a network failure marks the load
     * as failed.
     */
    @Override
    public void getPullupData() {
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // Uses the country saved by the last getMainList call, so the next page matches page
            // 1.
            RequestCenter.getActList(mActivity, pageIndex + 1, 10, country, actStatus, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object response) {
                    JsonFromServer json = (JsonFromServer) response;
                    // On success, totalPage and pageIndex are updated from the server's response
                    // before the new rows are added.
                    switch (json.code) {
                        case 200://成功
                            totalPage = ((ActList) json.data).getPages();
                            pageIndex = ((ActList) json.data).getPageNum();
                            list.addAll(((ActList) json.data).getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        case 201:
                            pullUprefreshEnd();
                            break;
                        default:
                            pullUprefreshFailure();
                            break;
                    }
                }

                @Override
                public void onFailure(Object failure) {
                    pullUprefreshFailure();
                }

            });
        }
    }

}
