/*
 * Shows the current user's collected answers in a pull-to-refresh list built on PtrFragment,
 * fetching 20 rows per page from RequestCenter.getMyAnswerCollect. getMainList loads page 1 and
 * replaces the whole list, while getPullupData appends the next page. Both copy pageIndex and
 * totalPage from the server's AnswerList. A single row of item type 0 (server code 201) or type 2
 * (other codes and failures) stands in for content, and the error-click listener retries
 * getMainList. Removing an entry goes from SelectCardDialog to a confirm AlertDialog to
 * cancelcollect, which reloads page 1 on success.
 */
package com.zennolor.mobile.jrlm.fragment.user.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.ask.AnswerDetailActivity;
import com.zennolor.mobile.jrlm.adapter.user.collect.AnswerCollectAdapter;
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

public class AnswerCollectFragment extends PtrFragment {

    /**
     * Read from the "index" argument in onViewCreated; nothing else in this class reads it.
     */
    private int index=-1;

    /**
     * The adapter holds this same list, so every callback changes it in place and then calls
     * notifyDataSetChanged; the field must not be reassigned after the adapter is built.
     */
    private List<AskBaseListItem> list;
    private AnswerCollectAdapter adapter;
    /**
     * Last page the server reported as loaded; getPullupData asks for pageIndex + 1 and stops once
     * it equals totalPage.
     */
    private int pageIndex=1;
    private int totalPage;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here, so this fragment has to be created with an
        // arguments Bundle.
        index=getArguments().getInt("index");


        list=new ArrayList<>();


        dialog=new SelectCardDialog(getActivity());
        // The position comes from the dialog.show call in the delete listener, and
        // list.get(position) only runs when the confirm button is pressed, so it reads whatever
        // row sits at that index at confirm time.
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                AlertDialog alertDialog=new AlertDialog(mActivity);
                alertDialog.setTitle("提示");
                alertDialog.setConfirmText("确定");
                alertDialog.setCancelText("取消");
                alertDialog.show("是否取消收藏？");
                alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int whichButton) {
                        cancelcollect(list.get(position));
                    }
                });
            }
        });

        adapter=new AnswerCollectAdapter(this,list);
        setBaseAdapter(adapter);
        View emptyView=View.inflate(getActivity(), R.layout.default_empty_answer_ask_collect_sign,null);
        adapter.setEmptyView(emptyView);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        item_recy.setAdapter(adapter);
        // Pauses Glide image loads while the list is dragged or settling and resumes them once it
        // goes idle; both are skipped while the fragment is being removed.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 滚动的时候暂停图片请求
                        sIsScrolling = true;
                        if (!isRemoving()) {
                            Glide.with(AnswerCollectFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Resumes only if a pause was recorded, so an idle event with no scroll
                        // before it does not call resumeRequests.
                        if (sIsScrolling && !isRemoving()) {
                            Glide.with(AnswerCollectFragment.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                }
            }
        });
        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                // Only rows of item type 1 open AnswerDetailActivity, passing the answer id and
                // the question id from getAmsQuestionBean; placeholder rows and other types ignore
                // taps.
                if (list.get(position).getItemType()==1){
                    Intent intent=new Intent();
                    intent.setClass(mActivity, AnswerDetailActivity.class);
                    intent.putExtra("answerId",list.get(position).getAnswerId());
                    intent.putExtra("questionId",list.get(position).getAmsQuestionBean().getQuestionId());
                    startActivityForResult(intent,4004);
                }
            }
        });
        adapter.setDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                dialog.show(getString(R.string.cancel_collect),position);
            }
        });
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                getMainList();
            }
        });
    }

    SelectCardDialog dialog;

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so returning to this fragment keeps the rows already
        // shown instead of refetching them.
        if (list.size()<1){
            getMainList();
        }
    }

    /**
     * Always requests page 1 with 20 rows; pull-down refresh, the error row, onResume and a
     * successful cancel all reload through here.
     */
    private void getMainList(){
        if(AppUtils.isNetworkAvailable(mActivity)){
            // When the network is available and the only row is the type-2 error placeholder, it
            // is cleared first so the list is empty while the request runs.
            if (list.size()==1&&list.get(0).getItemType()==2){
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        RequestCenter.getMyAnswerCollect(mActivity, 1, 20, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer response= (JsonFromServer) responseObj;
                switch (response.code){
                    case 200:
                        AnswerList data= (AnswerList) response.data;
                        // The server's counters overwrite the local ones, e.g. pages 3 and pageNum
                        // 1 make the next pull-up request page 2.
                        totalPage=data.getPages();
                        pageIndex=data.getPageNum();
                        list.clear();
                        list.addAll(((AnswerList)response.data).getList());
                        adapter.notifyDataSetChanged();
                        break;
                    // Code 201 replaces everything with one type-0 row; any other non-200 code
                    // uses one type-2 row.
                    case 201:
                        list.clear();
                        AskBaseListItem tmp=new AskBaseListItem();
                        tmp.setItemType(0);
                        list.add(tmp);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        list.clear();
                        AskBaseListItem temp=new AskBaseListItem();
                        temp.setItemType(2);
                        list.add(temp);
                        adapter.notifyDataSetChanged();
                        break;
                }
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure the type-2 error row is swapped in only when the list is empty or
                // already holds a placeholder (type 0 or 2); real rows already shown are kept and
                // only the refresh state is reset.
                if(list.size()==0){
                    list.clear();
                    AskBaseListItem temp=new AskBaseListItem();
                    temp.setItemType(2);
                    list.add(temp);
                    adapter.notifyDataSetChanged();
                }else if (list.get(0).getItemType()==0||
                        list.get(0).getItemType()==2){
                    list.clear();
                    AskBaseListItem temp=new AskBaseListItem();
                    temp.setItemType(2);
                    list.add(temp);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();

            }
        });
    }


    /**
     * Sends the answer's id to askGiveCollection; code 200 shows a toast and reloads page 1, any
     * other code shows the server's msg, and a null response does nothing.
     */
    private void cancelcollect(final AskBaseListItem item){
        RequestCenter.askGiveCollection(mActivity, item.getAnswerId(), 0, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (responseObj!=null){
                    JsonFromServer response= (JsonFromServer) responseObj;
                    if (response.code==200){
                        showToast(getString(R.string.shoucang_success));
                        getMainList();
                    }else{
                        showToast(response.msg);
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
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public void getPullupData() {
        // On the last page no request is made; the end-of-list state is posted through handler 200
        // ms later.
        if (pageIndex==totalPage){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            },200);
        }else{
            // The page number is fixed before the request, e.g. pageIndex 2 asks for page 3;
            // pageIndex itself changes only when the server replies with 200.
            final int tmp=pageIndex+1;
            RequestCenter.getMyAnswerCollect(mActivity, tmp, 20, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer response= (JsonFromServer) responseObj;
                    switch (response.code){
                        case 200:
                            AnswerList data= (AnswerList) response.data;
                            totalPage=data.getPages();
                            pageIndex=data.getPageNum();
                            // Appends to the rows already loaded instead of clearing them as
                            // getMainList does.
                            list.addAll(((AnswerList)response.data).getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        // Any non-200 code keeps the loaded rows and only marks the load-more
                        // attempt as failed.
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

    private boolean sIsScrolling;

    @Override
    public boolean CanDoLoadMore() {
        // Load more is offered only when at least 20 rows are present, so a short first page or a
        // single placeholder row never reaches getPullupData; e.g. 12 rows gives false.
        return list.size()>=20;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }
}
