/*
 * Lists the user's comments on answers in a pull-to-refresh list. Tapping a real row opens the
 * answer detail, and a delete button asks twice before the comment is removed on the server. The
 * list field is the adapter's data and is changed in place, with each change followed by
 * notifyDataSetChanged. getMainList loads page 1 of 20 and replaces the contents, or leaves one
 * placeholder item: type 2 for no data, type 1 for failure. getPullupData appends the next page
 * until pageIndex equals totalPage, both taken from each successful reply, and a successful delete
 * reloads from page 1.
 */
package com.zennolor.mobile.jrlm.fragment.user.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.ask.AnswerDetailActivity;
import com.zennolor.mobile.jrlm.adapter.ask.MyAskCommnetAdapter;
import com.zennolor.mobile.jrlm.entity.AnswerDetailListItem;
import com.zennolor.mobile.jrlm.entity.ask.AnswerCommentList;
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

public class AskCommentFragment extends PtrFragment {

    private int index = -1;
    /**
     * These hold the page count and page number from the last successful reply; pull-up loading
     * stops once they are equal.
     */
    private int totalPage;
    private int pageIndex = 1;

    /**
     * The adapter is constructed on this same list, so the list must be changed in place and never
     * replaced by a new instance, or the adapter would keep showing the old one.
     */
    private List<AnswerDetailListItem> list;
    private MyAskCommnetAdapter adapter;
    /**
     * This records that a drag or settle paused Glide, so that only the following idle state
     * resumes it.
     */
    private boolean sIsScrolling;
    private SelectCardDialog dialog;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        index = getArguments().getInt("index");
        list = new ArrayList<>();

        // The adapter's delete button opens this dialog with the row position. Accepting the
        // second confirmation reads list at that position and deletes that item.
        dialog = new SelectCardDialog(getActivity());
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // The local AlertDialog hides the dialog field, and the listener parameter index
                // hides the index field; the code inside uses neither field.
                AlertDialog dialog = new AlertDialog(mActivity);
                dialog.setTitle("提示");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.show("是否删除？");
                dialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int index) {
                        delComment(list.get(position));
                    }
                });
            }
        });

        adapter = new MyAskCommnetAdapter(this, list);
        setBaseAdapter(adapter);

        // This view is shown by the adapter whenever list is empty, for example right after the
        // failure placeholder is cleared and before page 1 arrives.
        View view_nodata = View.inflate(getActivity(), R.layout.default_empty_comment_view, null);
        adapter.setEmptyView(view_nodata);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

        item_recy.setAdapter(adapter);

        //滑动时暂停图片加载，减少卡顿
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sIsScrolling = true;
                        // The isRemoving check skips the Glide calls while the fragment is being
                        // removed.
                        if (!isRemoving()) {
                            //正在滑动时，暂停加载图片
                            Glide.with(AskCommentFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        if (!isRemoving()) {
                            //正在滑动时，暂停加载图片
                            Glide.with(AskCommentFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // An idle event with no scroll before it does not resume Glide, because
                        // nothing was paused.
                        if (sIsScrolling) {
                            if (!isRemoving()) {
                                Glide.with(AskCommentFragment.this).resumeRequests();
                            }
                        }
                        sIsScrolling = false;
                        break;
                }

            }
        });

        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // Only rows of item type 0 open the detail. The type 1 and type 2 placeholders
                // built in this class are ignored when tapped.
                if (list.get(position).getItemType()==0){
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AnswerDetailActivity.class);
                    AnswerDetailListItem item = list.get(position);
                    // Both the answer id and the question id go to the detail screen, which is
                    // started for a result with request code 4004.
                    intent.putExtra("answerId",item.getAnswerId());
                    intent.putExtra("questionId",item.getQuestionId());
                    startActivityForResult(intent, 4004);
                }
            }
        });

        adapter.setOnDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                dialog.show(getString(R.string.delete),position);
            }
        });

        // The adapter's error click starts the page 1 load again.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                getMainList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch runs only when list holds nothing. Coming back from the detail screen keeps
        // loaded pages, and a placeholder counts as content, so it is not retried here.
        if (list.size() < 1) {
            getMainList();
        }
    }

    private void getMainList() {
        // If the network is available and the list holds only the type 1 failure placeholder, it
        // is cleared first so the empty view appears during loading. Offline, the placeholder
        // stays.
        if (AppUtils.isNetworkAvailable(mActivity)){
            //只剩失败占位项时先清空
            if(list.size()==1&&list.get(0).getItemType()==1){
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // The first page of 20 is requested with no user id argument; on success it replaces any
        // pages appended earlier.
        RequestCenter.getMyAskComment(mActivity, 1, 20, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // Code 200 fills the list with the returned comments and stores the page numbers.
                // Code 201 leaves one type 2 item, and other codes leave one type 1 item. All
                // three end the pull-down with refreshComplete.
                switch (jsonFromServer.code){
                    case 200:
                        AnswerCommentList detailListItems = (AnswerCommentList) jsonFromServer.data;
                        totalPage = detailListItems.getPages();
                        pageIndex = detailListItems.getPageNum();
                        list.clear();
                        list.addAll(((AnswerCommentList) jsonFromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        break;
                    case 201://没有数据
                        list.clear();
                        AnswerDetailListItem itemModel = new AnswerDetailListItem();
                        itemModel.setItemType(2);
                        list.add(itemModel);
                        adapter.notifyDataSetChanged();
                        break;
                    default://其它
                        list.clear();
                        AnswerDetailListItem itemModel_other = new AnswerDetailListItem();
                        itemModel_other.setItemType(1);
                        list.add(itemModel_other);
                        adapter.notifyDataSetChanged();
                }
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed refresh replaces the list when it is empty or holds the no-data or
                // failure placeholder. Comments already on screen stay.
                if (list.size() == 0 || list.get(0).getItemType() == 2 || list.get(0).getItemType() == 1) {
                    list.clear();
                    AnswerDetailListItem itemModel = new AnswerDetailListItem();
                    itemModel.setItemType(1);
                    list.add(itemModel);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    private void delComment(AnswerDetailListItem item) {
        // The comment is removed by the item's own id.
        RequestCenter.answerDelComment(getActivity(), item.getId(),new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                // A null reply does nothing. Code 200 shows the success toast and reloads page 1,
                // so the deleted row is gone and later pages are dropped; other codes show the
                // server's msg.
                if (responseObj!=null){
                    JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                    if (jsonFromServer.code==200){
                        showToast(getString(R.string.delete_success));
                        getMainList();
                    }else {
                        showToast(jsonFromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.delete_failed));
            }
        });
    }

    /**
     * Automatic refresh is off, so the initial load is the one onResume starts on an empty list.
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
     * Pull-up loading is enabled only when at least 20 rows are present, so a single placeholder
     * never triggers it.
     */
    @Override
    public boolean CanDoLoadMore() {
        return list.size() >= 20;
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public void getPullupData() {
        // With totalPage 4 and pageIndex 4, no request is made and the footer ends after 200 ms.
        // With pageIndex 2, page 3 is requested, and its pageNum becomes pageIndex.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            int current = pageIndex + 1;
            RequestCenter.getMyAskComment(mActivity, current, 20, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                    if (jsonFromServer.code==200){
                        AnswerCommentList detailListItems = (AnswerCommentList) jsonFromServer.data;
                        totalPage = detailListItems.getPages();
                        pageIndex = detailListItems.getPageNum();
                        // The page is appended after the existing rows. A non-200 code or a
                        // network failure marks only the pull-up as failed, and list stays as it
                        // was.
                        list.addAll(((AnswerCommentList) jsonFromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                    }else {
                        pullUprefreshFailure();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    pullUprefreshFailure();
                }
            });
        }
    }
}
