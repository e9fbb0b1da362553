/*
 * Shows the current user's collected activities as a paged list and lets the user remove one from
 * the collection. onViewCreated wires the adapter, the removal dialogs and scroll handling.
 * onResume loads page 1 through getMainList when the list is empty, and getPullupData appends the
 * following pages. A removal goes from an item's delete button to a SelectCardDialog, then a
 * confirming AlertDialog, then cancelcollect, which reloads page 1 on success; every load changes
 * the shared list in place and notifies the adapter.
 */
package com.zennolor.mobile.jrlm.fragment.user.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.act.ActDetailActivity;
import com.zennolor.mobile.jrlm.adapter.user.collect.ActCollectAdapter;
import com.zennolor.mobile.jrlm.entity.MyList;
import com.zennolor.mobile.jrlm.entity.act.ActItem;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

public class ActCollectFragment extends PtrFragment {

    /**
     * Backing list for ActCollectAdapter; after a 201 response or a load error it holds one
     * placeholder item, of type 1 or type 2 respectively.
     */
    private List<ActItem> list;
    private ActCollectAdapter adapter;
    private int index = -1;
    private boolean sIsScrolling;
    /**
     * Paging state from the last successful response; getPullupData stops requesting when
     * pageIndex equals totalPage.
     */
    private int totalPage, pageIndex = 1;
    private SelectCardDialog dialog;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        index = getArguments().getInt("index");
        list = new ArrayList<>();
        dialog = new SelectCardDialog(getActivity());

        // Choosing the dialog's option first asks for confirmation; only the confirm button
        // triggers removal of the item at the position the delete button passed in.
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                AlertDialog alertDialog = new AlertDialog(mActivity);
                alertDialog.setTitle("提示");
                alertDialog.setConfirmText("确定");
                alertDialog.setCancelText("取消");
                alertDialog.show("是否取消收藏？");
                alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        // The item is looked up when confirm is tapped, so it is whatever sits at
                        // that position in the list at that moment.
                        cancelcollect(list.get(position));
                    }
                });
            }
        });
        adapter = new ActCollectAdapter(this, list);
        setBaseAdapter(adapter);
        View emptyView = View.inflate(getActivity(), R.layout.default_empty_answer_ask_collect_sign, null);
        adapter.setEmptyView(emptyView);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        item_recy.setAdapter(adapter);

        // Pauses Glide loads during a drag or fling and resumes them on idle only if they were
        // paused; isRemoving skips the Glide calls while the fragment is being removed.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sIsScrolling = true;
                        if (!isRemoving()) {
                            Glide.with(ActCollectFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling && !isRemoving()) {
                            Glide.with(ActCollectFragment.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                }
            }
        });

        // Tapping an item opens its detail screen by activity id, without waiting for a result.
        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                Intent intent = new Intent(mActivity, ActDetailActivity.class);
                intent.putExtra("actId", list.get(position).getActId());
                startActivity(intent);
            }
        });

        adapter.setDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {

                dialog.show(getString(R.string.cancel_collect), position);
            }
        });
        // Tapping the error placeholder retries page 1.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                getMainList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on an empty list. After a failure the error placeholder keeps the list
        // non-empty, so a retry goes through the error click or a pull-down.
        if (list.size() < 1) {
            getMainList();
        }
    }


    private void getMainList() {
        // If the only row is the type 2 error placeholder and the network is available, it is
        // cleared so the reload starts from an empty list.
        if (AppUtils.isNetworkAvailable(mActivity) &&
                list.size() == 1 &&
                (list.get(0).getItemType() == 2)) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        // Always asks for page 1 with 20 rows of the logged-in user's collection, using the user
        // id from the application's user object.
        RequestCenter.getActCollectList(mActivity, TodaysApplication.getInstance().getUser_2().getUserId(), 1, 20, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers header, Object responseObj) {
                JsonFromServer<MyList> homelist = (JsonFromServer<MyList>) responseObj;
                switch (homelist.code) {
                    case 200:
                        MyList list0 = homelist.data;
                        totalPage = list0.getPages();
                        pageIndex = list0.getPageNum();

                        list.clear();
                        list.addAll(homelist.data.getList());
                        adapter.notifyDataSetChanged();
                        break;
                    // Code 201 shows a single type 1 placeholder; any other non-200 code shows a
                    // type 2 error placeholder.
                    case 201:
                        list.clear();
                        ActItem homeSignFail = new ActItem();
                        homeSignFail.setItemType(1);
                        list.add(homeSignFail);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        list.clear();
                        ActItem homeFailErr = new ActItem();
                        homeFailErr.setItemType(2);
                        list.add(homeFailErr);
                        adapter.notifyDataSetChanged();
                        break;
                }
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A request failure keeps loaded activities visible; only an empty list or a
                // placeholder is replaced by the error row.
                if (list.size() == 0 || list.get(0).getItemType() == 1 ||
                        list.get(0).getItemType() == 2) {
                    list.clear();
                    ActItem homeFailErr = new ActItem();
                    homeFailErr.setItemType(2);
                    list.add(homeFailErr);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });

    }


    private void cancelcollect(ActItem item) {
        // Sends the activity id and the value 2 to actCollect. Code 200 shows a toast and reloads
        // page 1 so the removed item drops out; another code shows the server message, and a null
        // response shows nothing.
        RequestCenter.actCollect(mActivity, item.getActId(), 2, new DisposeDataListener() {

            @Override
            public void onSuccess(Headers header, Object responseObj) {
                if (responseObj != null) {
                    JsonFromServer data = (JsonFromServer) responseObj;
                    if (data.code == 200) {
                        showToast(getString(R.string.shoucang_success));
                        getMainList();
                    } else {
                        showToast(data.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.shoucang_failed));
            }
        });
    }


    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public void getPullupData() {
        // At the final page the footer ends after 200 ms without a request; otherwise page
        // pageIndex + 1 is fetched, so pageIndex 1 leads to a request for page 2.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            RequestCenter.getActCollectList(mActivity, TodaysApplication.getInstance().getUser_2().getUserId(), pageIndex + 1, 20, new DisposeDataListener() {

                @Override
                public void onSuccess(Headers header, Object responseObj) {
                    JsonFromServer<MyList> homelist = (JsonFromServer<MyList>) responseObj;
                    // A non-200 code marks only the pull-up as failed; existing rows and paging
                    // state are untouched.
                    if (homelist.code != 200) {
                        pullUprefreshFailure();
                        return;
                    }

                    MyList list0 = homelist.data;
                    totalPage = list0.getPages();
                    pageIndex = list0.getPageNum();
                    list.addAll(homelist.data.getList());
                    adapter.notifyDataSetChanged();
                    refreshComplete();
                }

                @Override
                public void onFailure(Object reasonObj) {
                    pullUprefreshFailure();
                }

            });
        }

    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once 20 or more rows are present, that is, after a full first
        // page.
        return list.size() >= 20;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        // Returns true here, unlike CanDoAutoRefresh, so a pull-down reaches getPulldownData and
        // reloads page 1.
        return true;
    }
}
