/*
 * Shows the signed-in user's own questions as a paged list inside a PtrFragment, with one list
 * that AskAdapter renders. getMainList loads page 1 and replaces the whole list. On code 200 it
 * holds the real items, on 201 a single EMPTY placeholder, and on any other code a single ERROR
 * placeholder. getPullupData appends later pages until the server's page number equals its page
 * count. Deleting goes through two dialogs, the selection card and then a confirm prompt, before
 * delComment calls the server and reloads page 1.
 */
package com.zennolor.mobile.jrlm.fragment.user.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.ask.AskDetailActivity;
import com.zennolor.mobile.jrlm.adapter.user.AskAdapter;
import com.zennolor.mobile.jrlm.entity.ask.AskList;
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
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

/**
 * 我的提问
 */

public class MyAskFragment extends PtrFragment{

    private AskAdapter adapter;
    /**
     * Shared with the adapter, so every change here is followed by notifyDataSetChanged. It holds
     * either real questions or exactly one EMPTY or ERROR placeholder item.
     */
    private List<AskListItem> list;
    /**
     * Set when a drag or fling starts so the idle state only resumes Glide requests that this
     * listener itself paused.
     */
    private boolean sIsScrolling;
    /**
     * Both values are overwritten from each successful response. getPullupData compares them to
     * decide whether another page exists.
     */
    private int pageIndex = 1;
    private int totalPage;
    private SelectCardDialog dialog;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = new ArrayList<>();
        dialog = new SelectCardDialog(getActivity());
        // The position reaching this listener is the one passed to dialog.show from the delete
        // click. A second AlertDialog must then be confirmed before anything is deleted.
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                AlertDialog dialog = new AlertDialog(mActivity);
                dialog.setTitle("提示");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.show("是否删除？");
                dialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int pos) {
                        // The item is looked up when the user confirms, using the position
                        // captured from the delete click.
                        delComment(list.get(position));
                    }
                });
            }
        });
        adapter = new AskAdapter(this,list,true);
        setBaseAdapter(adapter);
        // The inflated layout is handed to the adapter as its empty view, for the times the list
        // has no items at all.
        View view1 = View.inflate(getActivity(), R.layout.default_empty_answer_ask_collect_sign, null);
        adapter.setEmptyView(view1);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        item_recy.setAdapter(adapter);

        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the list is being dragged or is settling, image loads for this fragment
                // are paused. They resume once scrolling becomes idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    sIsScrolling = true;
                    // Glide is skipped while the fragment is being removed.
                    if (!isRemoving()){
                        Glide.with(MyAskFragment.this).pauseRequests();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ( sIsScrolling && !isRemoving()) {
                        Glide.with(MyAskFragment.this).resumeRequests();
                    }
                    sIsScrolling = false;

                }
            }
        });
        // Tapping the ERROR placeholder retries the first-page load.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                getMainList();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only items of type 2 whose question state is 1 open the detail screen. Taps on
                // any other row, including the placeholders, do nothing.
                if (list.get(position).getItemType() == 2 &&
                        list.get(position).getQuestionState() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AskDetailActivity.class);
                    intent.putExtra("questionId",list.get(position).getQuestionId());
                    // The request code is shared with QuestionsFragment.ENTER_DETAIL, so both
                    // screens report back under the same code.
                    startActivityForResult(intent, QuestionsFragment.ENTER_DETAIL);
                }
            }
        });
        adapter.setDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // Opens the selection card with the list position, which comes back to the select
                // listener registered above.
                dialog.show(getString(R.string.delete),position);
            }
        });
        getMainList();
    }

    private void getMainList(){
        // When the network is back and only the ERROR placeholder is showing, the list is emptied
        // before the request. That way the error row goes away while the reload runs.
        if (AppUtils.isNetworkAvailable(mActivity) &&
                list.size() == 1 &&
                list.get(0).getItemType() == AskListItem.ERROR){
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // Always asks for page 1 with 20 items for the current user, so every reload also resets
        // paging to the start.
        RequestCenter.getMyAskList(getActivity(), 1, 20, TodaysApplication.getInstance().getUser_2().getUserId(), 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer fromServer = (JsonFromServer) object;
                switch (fromServer.code){
                    case 200:
                        AskList list1 = (AskList) fromServer.data;
                        // For example, pages 3 with pageNum 1 leaves pageIndex at 1 and totalPage
                        // at 3, so pull-up will ask for page 2 next.
                        totalPage = list1.getPages();
                        pageIndex = list1.getPageNum();
                        list.clear();
                        list.addAll(((AskList) fromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        break;
                    // Code 201 replaces the list with one EMPTY item, which the adapter draws as a
                    // row instead of an empty list.
                    case 201:
                        list.clear();
                        AskListItem item = new AskListItem();
                        item.setItemType(AskListItem.EMPTY);
                        list.add(item);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        list.clear();
                        AskListItem item1 = new AskListItem();
                        item1.setItemType(AskListItem.ERROR);
                        list.add(item1);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Called for every response code, so the refresh indicator stops even when an
                // EMPTY or ERROR placeholder is shown.
                refreshComplete();
            }

            @Override
            public void onFailure(Object object) {
                // On a network failure, questions already loaded are kept. Only an empty list or a
                // list holding a placeholder is swapped for the ERROR item.
                if (list.size() == 0
                        || list.get(0).getItemType() == AskListItem.EMPTY
                        || list.get(0).getItemType() == AskListItem.ERROR) {
                    list.clear();
                    AskListItem item = new AskListItem();
                    item.setItemType(AskListItem.ERROR);
                    list.add(item);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }


    private void delComment(AskListItem item){
        RequestCenter.delAsk(getActivity(), item.getQuestionId(),new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                // A null response shows no message and does not reload.
                if (null != object){
                    JsonFromServer fromServer = (JsonFromServer) object;
                    if (fromServer.code == 200) {
                        showToast(getString(R.string.delete_success));
                        // After a delete succeeds, page 1 is loaded again rather than the single
                        // item being removed, so any later pages already loaded are dropped.
                        getMainList();
                    } else {
                        // On any code other than 200, the server's own message is shown.
                        showToast(fromServer.msg);
                    }
                }

            }

            @Override
            public void onFailure(Object object) {
                showToast(getString(R.string.delete_failed));
            }
        });
    }

    @Override
    public boolean CanDoRefresh() {
        // Returns false unconditionally, as CanDoAutoRefresh does below. getPulldownData still
        // reloads page 1 whenever it is called.
        return false;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once at least 20 items are present. A single placeholder row
        // (size 1) or a short first page of 19 never qualifies.
        return list.size() >= 20;
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public void getPullupData() {
        // Once the last page has been loaded, the end state is posted after 200 ms instead of
        // making a request.
        if (pageIndex == totalPage){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            },200);
        } else {
            // Requests the page after the last one loaded, with the same size of 20 and the same
            // user id as getMainList.
            RequestCenter.getMyAskList(mActivity, pageIndex + 1, 20, TodaysApplication.getInstance().getUser_2().getUserId(), 1, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object object) {
                    JsonFromServer fromServer = (JsonFromServer) object;
                    if (fromServer.code == 200) {
                        AskList list1 = (AskList) fromServer.data;
                        totalPage = list1.getPages();
                        pageIndex = list1.getPageNum();
                        // New items are appended, so pages accumulate until the next getMainList
                        // replaces them.
                        list.addAll(((AskList) fromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                    } else {
                        // A non-200 code on a later page leaves the items already shown untouched
                        // and only reports that pull-up failed.
                        pullUprefreshFailure();
                    }
                }

                @Override
                public void onFailure(Object object) {
                    pullUprefreshFailure();
                }
            });
        }
    }
}
