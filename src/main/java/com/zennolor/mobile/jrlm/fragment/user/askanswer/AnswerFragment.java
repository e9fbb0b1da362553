/*
 * Lists the answers the current user has written, fetched in pages of 20 rows, and lets the user
 * delete them. getMainList loads page 1 when the view is created, on a tap of the error entry, and
 * after a successful delete. getPullupData appends later pages, using pageIndex and totalPage from
 * the last response. Non-data outcomes become single placeholder entries: type 0 for response code
 * 201, and type 2 for other codes or a failed request. Deleting a row goes through two dialogs:
 * SelectCardDialog, then an AlertDialog confirmation, and only then delComment.
 */
package com.zennolor.mobile.jrlm.fragment.user.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.ask.AnswerDetailActivity;
import com.zennolor.mobile.jrlm.adapter.user.AnswerAdapter;
import com.zennolor.mobile.jrlm.entity.ask.AnswerList;
import com.zennolor.mobile.jrlm.entity.ask.AskBaseListItem;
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

public class AnswerFragment extends PtrFragment {

    private List<AskBaseListItem> list;
    private AnswerAdapter adapter;
    private int pageIndex = 1;
    /**
     * Page count from the last successful response; getPullupData stops asking for pages once
     * pageIndex reaches it.
     */
    private int totalPage;
    /**
     * Action dialog opened from a row's delete control. It is built once and carries the tapped
     * row's position through to the confirmation step.
     */
    private SelectCardDialog dialog;
    private boolean sIsScrolling;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = new ArrayList<>();

        dialog = new SelectCardDialog(getActivity());
        // Choosing the dialog option opens a confirmation. Confirming deletes the entry that sits
        // at the dialog's position when the confirm button is pressed, because list.get runs only
        // then.
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int postion) {
                AlertDialog alertDialog = new AlertDialog(mActivity);
                alertDialog.setTitle("提示");
                alertDialog.setConfirmText("确定");
                alertDialog.setCancelText("取消");
                alertDialog.show("是否删除？");
                alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        delComment(list.get(postion));
                    }
                });
            }
        });

        adapter = new AnswerAdapter(this, list, true);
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
                        Glide.with(AnswerFragment.this).pauseRequests();
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (sIsScrolling && !isRemoving()){
                        Glide.with(AnswerFragment.this).resumeRequests();
                    }

                    sIsScrolling = false;
                }
            }
        });

        // Tapping the error entry reloads page 1.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int postion) {
                getMainList();
            }
        });

        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int postion) {
                // Only type-1 rows open the detail screen, so taps on the type-0 and type-2
                // placeholders are ignored. The intent carries the row's answerId and the
                // questionId from its question bean, and the screen starts with request code 4004.
                if (list.get(postion).getItemType() == 1){
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AnswerDetailActivity.class);
                    intent.putExtra("answerId",list.get(postion).getAnswerId());
                    intent.putExtra("questionId",list.get(postion).getAmsQuestionBean().getQuestionId());
                    startActivityForResult(intent,4004);
                }

            }
        });

        // Opens the action dialog labelled with the delete string and hands it the tapped
        // position.
        adapter.setDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int postion) {
                dialog.show(getString(R.string.delete), postion);
            }
        });

        getMainList();

    }

    @Override
    public boolean CanDoRefresh() {
        return false;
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

    private void getMainList(){

        // If the list holds only the type-2 entry left by a failed load and the network is
        // available again, the list is cleared so the retry starts from empty.
        if (AppUtils.isNetworkAvailable(mActivity) && list.size() == 1 && list.get(0).getItemType() == 2) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        // Always asks for page 1 with 20 rows for the logged-in user, so every reload restarts
        // paging from the beginning.
        RequestCenter.getMyAnswerList(this.getActivity(),1,20, TodaysApplication.getInstance().getUser_2().getUserId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                // Code 200 replaces the whole list with the returned page and records pages and
                // pageNum. Code 201 replaces it with a single type-0 entry, and any other code
                // with a single type-2 entry.
                switch (json.code){
                    case 200:
                        AnswerList answerList = (AnswerList) (json.data);

                        totalPage = answerList.getPages();
                        pageIndex = answerList.getPageNum();
                        list.clear();
                        list.addAll(((AnswerList) (json.data)).getList());
                        adapter.notifyDataSetChanged();
                        break;

                    case 201:
                        list.clear();
                        AskBaseListItem item = new AskBaseListItem();
                        item.setItemType(0);
                        list.add(item);
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        list.clear();
                        AskBaseListItem item1 = new AskBaseListItem();
                        item1.setItemType(2);
                        list.add(item1);
                        adapter.notifyDataSetChanged();
                        break;
                }
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request puts up the type-2 entry only when the list is empty or holds a
                // type-0 or type-2 placeholder. Answers that are already loaded stay on screen
                // while the pull-down state is marked as failed.
                if (list.size() == 0 || (list.get(0)).getItemType() == 0 || (list.get(0)).getItemType() == 2){
                    list.clear();
                    AskBaseListItem item = new AskBaseListItem();
                    item.setItemType(2);
                    list.add(item);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    /**
     * Deletes an answer on the server by its answerId. On code 200 it shows the success toast and
     * reloads page 1, so the list matches the server and paging restarts. Any other code shows the
     * server's message, a null response does nothing, and a failed request shows the delete-failed
     * toast.
     */
    private void delComment(AskBaseListItem item){
        RequestCenter.delAnswer(this.getActivity(), item.getAnswerId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (responseObj != null){
                    JsonFromServer json = (JsonFromServer) responseObj;
                    if (json.code == 200){
                        showToast(getString(R.string.delete_success));
                        getMainList();
                    }else {
                        showToast(json.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.delete_failed));
            }
        });
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public void getPullupData() {
        // When pageNum equals pages, for example page 2 of 2, no request is sent; the end-of-list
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
        // Asks for the page after the one the server last reported, so pageNum 2 leads to a
        // request for page 3. On code 200 the rows are appended and both counters are updated; any
        // other code or a failed request marks the load-more as failed.
        int nextPage = pageIndex + 1;
        RequestCenter.getMyAnswerList(mActivity, nextPage, 20, TodaysApplication.getInstance().getUser_2().getUserId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                switch (json.code){
                    case 200:
                        AnswerList answerList = ((AnswerList) (json.data));
                        totalPage = answerList.getPages();
                        pageIndex = answerList.getPageNum();
                        list.addAll(((AnswerList) (json.data)).getList());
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
