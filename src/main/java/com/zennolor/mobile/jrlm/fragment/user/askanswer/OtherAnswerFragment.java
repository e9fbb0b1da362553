/*
 * Shows another user's answers as a paged list and lets a logged-in viewer report one of them; the
 * user id comes from the fragment arguments. The first load happens in onResume whenever the list
 * is empty. getMainList and getPullupData fill one shared list from the server: real answers on
 * 200, a type 0 placeholder on 201 and a type 2 placeholder on any other code. Reporting runs from
 * the adapter's delete button to a SelectCardDialog, then to a multi-select SelectDialog built
 * from report reasons cached on the application object, and finally to reportHim. reportHim sends
 * the chosen reason ids joined by commas.
 */
package com.zennolor.mobile.jrlm.fragment.user.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.ask.AnswerDetailActivity;
import com.zennolor.mobile.jrlm.activity.base.BaseActivity;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.user.AnswerAdapter;
import com.zennolor.mobile.jrlm.entity.ask.AnswerList;
import com.zennolor.mobile.jrlm.entity.ask.AskBaseListItem;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.SelectDialog;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

/**
 * 他人的回答
 */

public class OtherAnswerFragment extends PtrFragment{

    private AnswerAdapter adapter;
    /**
     * Shared with the adapter and rebuilt in onViewCreated. It holds either real answers or
     * exactly one placeholder item of type 0 or 2.
     */
    private List<AskBaseListItem> list;
    private boolean sIsScrolling;
    /**
     * Both values are overwritten from each successful response. getPullupData compares them to
     * decide whether another page exists.
     */
    private int pageIndex = 1;
    private int userId;
    private int totalPage;
    private int index = -1;
    private SelectCardDialog dialog;
    private SelectDialog selectDialog;
    /**
     * Report reasons as selectable entries. The list is rebuilt with each view creation and filled
     * once by getReportList.
     */
    private List<SelectItem> selectList;


    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = new ArrayList<>();
        // The fragment must be created with an arguments bundle. A missing userId key makes getInt
        // return 0, and that 0 is sent to the server.
        index = getArguments().getInt("index");
        userId = getArguments().getInt("userId");
        selectList = new ArrayList<>();
        dialog = new SelectCardDialog(getActivity());
        // Unlike the question list, no item loading is started here. onResume triggers it, because
        // the list is still empty at that point.
        adapter = new AnswerAdapter(this,list,false);
        setBaseAdapter(adapter);
        View view1 = View.inflate(getActivity(), R.layout.default_empty_answer_ask_collect_sign, null);
        adapter.setEmptyView(view1);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        item_recy.setAdapter(adapter);

        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the list is being dragged or is settling, image loads for this fragment
                // are paused. They resume once scrolling is idle, and Glide is skipped while the
                // fragment is being removed.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    sIsScrolling = true;
                    if (!isRemoving()){
                        Glide.with(OtherAnswerFragment.this).pauseRequests();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ( sIsScrolling && !isRemoving()) {
                        Glide.with(OtherAnswerFragment.this).resumeRequests();
                    }
                    sIsScrolling = false;

                }
            }
        });
        // Tapping the type 2 error placeholder retries the first-page load.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                getMainList();
            }
        });
        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // Only type 1 rows open the answer detail. The detail screen gets the answer id
                // and the question id from the nested question bean, which must be non-null for
                // such rows.
                if  (list.get(position).getItemType() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AnswerDetailActivity.class);
                    intent.putExtra("answerId",list.get(position).getAnswerId());
                    intent.putExtra("questionId",list.get(position).getAmsQuestionBean().getQuestionId());
                    startActivityForResult(intent, 4004);
                }
            }
        });
        adapter.setDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // The host activity must be a BaseActivity for this cast. When the viewer is not
                // logged in, nothing happens.
                if (((BaseActivity)getActivity()).isLogin()){
                    dialog.show(getString(R.string.report),position);
                }
            }
        });
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int pos) {
                // With no cached reasons the tap does nothing. Otherwise every reason is first
                // unselected, so choices from an earlier report do not carry over.
                if (selectList.size() > 0){
                    for (int j = 0; j < selectList.size(); j++) {
                        selectList.get(j).isSelected = false;
                    }

                    // A new multi-select dialog is built on every report rather than being reused.
                    selectDialog = new SelectDialog(mActivity,selectList,"请选择举报原因",SelectAdapter.MULTPLE_SELECT);
                    selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                        @Override
                        public void onClick(View view, ArrayList<Integer> position, int pos) {
                            if (selectDialog.isShowing()){
                                selectDialog.dismiss();
                            }
                            // Joins the ids of the checked reasons in the order the dialog returns
                            // them. For example, two checked reasons with ids 5 and 9 give "5,9",
                            // and no checked reason gives an empty string.
                            String content = "";
                            for (int i = 0; i < position.size(); i++) {
                                if (i == 0){
                                    content = content + selectList.get(position.get(i)).id;
                                } else {
                                    content = content + "," + selectList.get(position.get(i)).id;
                                }
                            }
                            // The callback's pos is used as the index into list to find the answer
                            // being reported.
                            reportHim(list.get(pos).getAnswerId(),content);
                        }
                    });
                    // Passes the list position from the report click into the dialog.
                    selectDialog.show(pos);
                }
            }
        });
        getReportList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty. Coming back to a list that has answers or a
        // placeholder row does not refetch.
        if (list.size() < 1){
            getMainList();
        }
    }

    private void getMainList(){
        // When the network is back and only the type 2 error row is showing, the list is emptied
        // before the request. That way the error row goes away while the reload runs.
        if (AppUtils.isNetworkAvailable(mActivity) &&
                list.size() == 1 &&
                list.get(0).getItemType() == 2){
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // Always asks for page 1 with 20 items for userId, so every reload also resets paging to
        // the start.
        RequestCenter.getMyAnswerList(getActivity(), 1, 20, userId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer fromServer = (JsonFromServer) object;
                switch (fromServer.code){
                    case 200:
                        AnswerList list1 = (AnswerList) fromServer.data;
                        // For example, pages 4 with pageNum 1 leaves pageIndex at 1 and totalPage
                        // at 4, so pull-up will ask for page 2 next.
                        totalPage = list1.getPages();
                        pageIndex = list1.getPageNum();
                        list.clear();
                        list.addAll(((AnswerList) fromServer.data).getList());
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
                // Called for every response code, so the refresh indicator stops even when a
                // placeholder is shown.
                refreshComplete();
            }

            @Override
            public void onFailure(Object object) {
                // On a network failure, answers already loaded are kept. Only an empty list or a
                // placeholder row is replaced by the type 2 error item.
                if (list.size() == 0
                        || list.get(0).getItemType() == 0
                        || list.get(0).getItemType() == 2) {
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


    private void getReportList(){
        // Reasons come from the application object under the key "reportASK_ANS". A null or empty
        // result leaves selectList empty, which turns the report flow into a no-op.
        List<ServerListItem> reportReasonList = TodaysApplication.getInstance().getReportReasonList("reportASK_ANS");
        SelectItem item;
        if (reportReasonList != null &&
                reportReasonList.size() > 0){
            for (ServerListItem reportReasonItem : reportReasonList) {
                item = new SelectItem();
                item.id = reportReasonItem.getId();
                item.isSelected = false;
                item.name = reportReasonItem.getMessage();
                selectList.add(item);
            }
        }
    }



    private void reportHim(int answerId,String reasonContent){
        RequestCenter.reportAnswer(getActivity(), answerId, reasonContent,new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer fromServer = (JsonFromServer) object;
                // On any code other than 200, the server's message is shown and the success text
                // is skipped.
                if (fromServer.code != 200) {
                    showToast(fromServer.msg);
                    return;
                }
                showToast("举报成功");
            }

            @Override
            public void onFailure(Object object) {
                showToast("举报异常");
            }
        });
    }


    /**
     * Redraws the current items without fetching anything.
     */
    public void refrash(){
        adapter.notifyDataSetChanged();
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
        // never qualifies.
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
            // Requests the page after the last one loaded, with the same page size and userId as
            // getMainList.
            RequestCenter.getMyAnswerList(mActivity, pageIndex + 1, 20, userId, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object object) {
                    JsonFromServer fromServer = (JsonFromServer) object;
                    if (fromServer.code == 200) {
                        AnswerList list1 = (AnswerList) fromServer.data;
                        totalPage = list1.getPages();
                        pageIndex = list1.getPageNum();
                        // New answers are appended, so pages accumulate until the next getMainList
                        // replaces them.
                        list.addAll(((AnswerList) fromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                    } else {
                        // A non-200 code on a later page leaves the answers already shown
                        // untouched and only reports that pull-up failed.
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
