/*
 * Lists the current user's activity sign-ups, fetched from the server in pages of 20 rows.
 * getMainList loads page 1 when the view is created, on pull-down and on a tap of the error entry.
 * getPullupData appends later pages, using pageIndex and totalPage from the last response to
 * decide whether more exist. Both paths write the one list behind SignUpAdapter. Non-data outcomes
 * are shown as single placeholder entries: type 1 for response code 201, and type 2 for other
 * codes or a failed request. Tapping a row opens ActDetailActivity for that activity.
 */
package com.zennolor.mobile.jrlm.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.act.ActDetailActivity;
import com.zennolor.mobile.jrlm.adapter.user.SignUpAdapter;
import com.zennolor.mobile.jrlm.entity.MyList;
import com.zennolor.mobile.jrlm.entity.act.ActItem;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

public class SignUpFragment extends PtrFragment {

    private List<ActItem> list;
    private SignUpAdapter adapter;
    /**
     * Page count reported by the last successful response; getPullupData compares it with
     * pageIndex to decide whether another page exists.
     */
    private int totalPage;
    /**
     * Current page number as reported by the server, not counted locally.
     */
    private int pageIndex = 1;
    private boolean sIsScrolling;


    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = new ArrayList<>();
        adapter = new SignUpAdapter(this,list);

        setBaseAdapter(adapter);

        View emptyView = View.inflate(getActivity(),R.layout.default_empty_answer_ask_collect_sign,null);
        adapter.setEmptyView(emptyView);

        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

        item_recy.setAdapter(adapter);
        // Pauses Glide requests while the list is dragged or flinging. On idle it resumes them,
        // but only if a pause happened and the fragment is not being removed.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // If it's dragging or settling
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    sIsScrolling = true;

                    if (!isRemoving()){
                        Glide.with(SignUpFragment.this).pauseRequests();
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (sIsScrolling && !isRemoving()){
                        Glide.with(SignUpFragment.this).resumeRequests();
                    }

                    sIsScrolling = false;
                }
            }
        });

        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                Intent intent = new Intent(mActivity,ActDetailActivity.class);
                // The position indexes straight into list, so the intent carries the actId of the
                // tapped row.
                intent.putExtra("actId",list.get(position).getActId());
                startActivity(intent);
            }
        });

        // Tapping the error entry reloads page 1.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                getMainList();
            }
        });

        getMainList();
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only when at least a full page of 20 rows is shown. A short first
        // page or a single placeholder entry turns it off.
        return list.size() >= 20;
    }

    private void getMainList() {
        // If the list holds only the type-2 entry left by a failed load and the network is
        // available again, the list is cleared first so the retry starts from empty.
        if (AppUtils.isNetworkAvailable(mActivity) && list.size() == 1 && list.get(0).getItemType() == 2) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        // Always asks for page 1 with 20 rows for the logged-in user, so a pull-down or retry
        // restarts paging from the beginning.
        RequestCenter.getMyActSign(mActivity, TodaysApplication.getInstance().getUser_2().getUserId(), 1, 20, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                switch (json.code){
                    case 200:
                        // Code 200 replaces the whole list with the returned page and records
                        // pages and pageNum. Code 201 replaces it with a single type-1 entry, and
                        // any other code with a single type-2 entry.
                        MyList signup = (MyList) (json.data);

                        totalPage = signup.getPages();
                        pageIndex = signup.getPageNum();
                        list.clear();
                        list.addAll(((MyList) (json.data)).getList());
                        adapter.notifyDataSetChanged();
                        break;

                    case 201:
                        list.clear();
                        ActItem item = new ActItem();
                        item.setItemType(1);
                        list.add(item);
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        list.clear();
                        ActItem item1 = new ActItem();
                        item1.setItemType(2);
                        list.add(item1);
                        adapter.notifyDataSetChanged();
                        break;
                }
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request puts up the type-2 entry only when no real rows are shown: the
                // list is empty or holds a type-1 or type-2 placeholder. Rows that are already
                // loaded stay visible, and only the pull-down state is marked as failed.
                if (list.size() == 0 || (list.get(0)).getItemType() == 1 || (list.get(0)).getItemType() == 2){
                    list.clear();
                    ActItem item = new ActItem();
                    item.setItemType(2);
                    list.add(item);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public void getPullupData() {
        // When pageNum equals pages, for example page 3 of 3, no request is sent; the end-of-list
        // state is posted after 200 ms instead.
        if (pageIndex == totalPage){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            },200);
            return;
        }
        // Asks for the page after the one the server last reported, so pageNum 1 leads to a
        // request for page 2. On code 200 the rows are appended and both counters are updated; any
        // other code or a failed request marks the load-more as failed.
        int nextPage = pageIndex + 1;
        RequestCenter.getMyActSign(mActivity, TodaysApplication.getInstance().getUser_2().getUserId(), nextPage, 20, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                switch (json.code){
                    case 200:
                        MyList signup = ((MyList) (json.data));
                        totalPage = signup.getPages();
                        pageIndex = signup.getPageNum();
                        list.addAll(((MyList) (json.data)).getList());
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;

                    default:
                        pullUprefreshFailure();
                        break;

                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                pullUprefreshFailure();
            }
        });
    }
}
