/*
 * Shows a paged list of another user's questions and lets a logged-in viewer report one. The user
 * id comes from the fragment arguments. onViewCreated wires the adapter, scroll, click and dialog
 * listeners and copies the cached report reasons. onResume then loads page 1 through getMainList
 * when the list is empty, and getPullupData appends later pages. The shared list backs the
 * adapter, so every load changes it in place and then notifies the adapter; reporting runs from an
 * item's delete button through SelectCardDialog and a multi-select SelectDialog of reasons to
 * reportHim.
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
import com.zennolor.mobile.jrlm.activity.base.BaseActivity;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.user.AskAdapter;
import com.zennolor.mobile.jrlm.entity.ask.AskList;
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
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

public class OtherMyAskFragment extends PtrFragment {

    /**
     * Backing list handed to AskAdapter; after a 201 response or a load error it holds a single
     * placeholder item instead of questions.
     */
    private List<AskListItem> list;
    private AskAdapter adapter;
    private int index = -1;
    private boolean sIsScrolling;
    /**
     * Paging state copied from the last successful response: pageIndex is the server's page number
     * of the latest loaded page and totalPage its page count, and getPullupData stops once they
     * are equal.
     */
    private int totalPage, pageIndex = 1;

    private SelectCardDialog dialog;
    private SelectDialog selectDialog;
    /**
     * Report reasons built once by getReportList from the application cache; their isSelected
     * flags are reset before each reasons dialog opens.
     */
    private List<SelectItem> selectList;

    /**
     * Passed to every list request as the owner of the questions shown.
     */
    private int userId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = new ArrayList<>();
        dialog = new SelectCardDialog(getActivity());
        selectList = new ArrayList<>();

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        index=getArguments().getInt("index");
        userId=getArguments().getInt("userId");

        adapter = new AskAdapter(this, list, false);
        setBaseAdapter(adapter);
        View emptyView = View.inflate(getActivity(), R.layout.default_empty_answer_ask_collect_sign, null);
        adapter.setEmptyView(emptyView);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        item_recy.setAdapter(adapter);
        // Pauses Glide image requests while the list is dragged or flinging and resumes them once
        // it settles, so image loads do not compete with scrolling.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sIsScrolling = true;
                        // isRemoving is checked before Glide.with is called on this fragment, so a
                        // fragment being torn down makes no Glide calls.
                        if (!isRemoving()) {
                            Glide.with(OtherMyAskFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Resumes only after a pause; an idle event with no prior scrolling leaves
                        // Glide as it is.
                        if (sIsScrolling && !isRemoving()) {
                            Glide.with(OtherMyAskFragment.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                }
            }
        });
        // Tapping the error placeholder retries the first-page load.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                getMainList();
            }
        });
        adapter.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        // Only items of type 2 open the detail screen; placeholder rows and other
                        // types ignore the tap.
                        if (list.get(position).getItemType() == 2) {
                            Intent intent=new Intent();
                            intent.setClass(mActivity, AskDetailActivity.class);
                            intent.putExtra("questionId",list.get(position).getQuestionId());
                            // Started for a result, with QuestionsFragment.ENTER_DETAIL as the
                            // request code.
                            startActivityForResult(intent,QuestionsFragment.ENTER_DETAIL);
                        }
                    }
                }
        );
        adapter.setDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                // Only logged-in users get the report menu; the host activity must be a
                // BaseActivity or the cast throws.
                if (((BaseActivity) getActivity()).isLogin()) {
                    dialog.show(getString(R.string.report), position);
                }
            }
        });

        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {

                // With no cached reasons, choosing the report option does nothing.
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        selectList.get(i).isSelected = false;
                    }
                    // A fresh SelectDialog is built each time, so it shows the just-reset
                    // selections in multi-select mode.
                    selectDialog = new SelectDialog(mActivity, selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                    selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                        @Override
                        public void onClick(View view, ArrayList<Integer> list_i, int position) { // 已选择的数据集
                            if (selectDialog.isShowing()) {
                                selectDialog.dismiss();
                            }
                            String content = "";
                            // Joins the chosen reasons' server ids with commas in selection order;
                            // for chosen indices [0, 2] whose ids are 5 and 9, content becomes
                            // "5,9".
                            for (int i = 0; i < list_i.size(); i++) {
                                if (i == 0) {
                                    content = content + selectList.get(list_i.get(i)).id;
                                } else {
                                    content = content + "," + selectList.get(list_i.get(i)).id;
                                }
                            }
                            // The question is looked up with the position this listener receives
                            // from SelectDialog.
                            reportHim(list.get(position).getQuestionId(), content);


                        }
                    });
                    selectDialog.show(position);
                }
            }
        });
        getReportList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet, so returning to the screen keeps the current
        // items. A failed load leaves an error placeholder, which also blocks this reload, so
        // retrying goes through the error click.
        if (list.size() < 1) {
            getMainList();
        }
    }

    private void getMainList(){
        // When the list holds only the error placeholder and the network is up, it is cleared
        // first so the error row disappears while page 1 reloads.
        if (AppUtils.isNetworkAvailable(mActivity) &&
                list.size() == 1 &&
                (list.get(0).getItemType() == AskListItem.ERROR)) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // Always requests page 1 with 20 rows for userId; the trailing 2 is passed unchanged to
        // getMyAskList.
        RequestCenter.getMyAskList(getActivity(), 1, 20,userId, 2,
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers header, Object responseObj) {
                        JsonFromServer<AskList> homelist = (JsonFromServer<AskList>) responseObj;
                        switch (homelist.code) {
                            case 200:
                                AskList list0 = homelist.data;
                                // A successful first page resets the paging state; for example,
                                // pages 3 with pageNum 1 lets later pull-ups fetch pages 2 and 3.
                                totalPage = list0.getPages();
                                pageIndex = list0.getPageNum();

                                list.clear();
                                list.addAll(homelist.data.getList());
                                adapter.notifyDataSetChanged();
                                break;
                            // Code 201 replaces the content with a single EMPTY placeholder, and
                            // any other non-200 code with an ERROR placeholder.
                            case 201:
                                list.clear();
                                AskListItem homeSignFail = new AskListItem();
                                homeSignFail.setItemType(AskListItem.EMPTY);
                                list.add(homeSignFail);
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                list.clear();
                                AskListItem homeFailErr = new AskListItem();
                                homeFailErr.setItemType(AskListItem.ERROR);
                                list.add(homeFailErr);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                        refreshComplete();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On a request failure, loaded questions stay visible; only an empty list
                        // or one already showing a placeholder switches to the ERROR placeholder.
                        if (list.size() == 0 || 
                        		list.get(0).getItemType() == AskListItem.EMPTY ||
                                list.get(0).getItemType() == AskListItem.ERROR) {
                            list.clear();
                            AskListItem homeFailErr = new AskListItem();
                            homeFailErr.setItemType(AskListItem.ERROR);
                            list.add(homeFailErr);
                            adapter.notifyDataSetChanged();
                        }
                        pullDownrefreshFailure();
                    }
                });
    }

    private void getReportList() {
        // Reads the reasons cached in the application under the key "reportASK_ASK"; a null or
        // empty result leaves selectList empty, so reporting never opens a reasons dialog.
        List<ServerListItem> report_List = TodaysApplication.getInstance().getReportReasonList("reportASK_ASK");
        if (report_List != null && report_List.size() > 0) {
            for (ServerListItem item : report_List) {
                SelectItem selectItem = new SelectItem();
                selectItem.id = item.getId();
                selectItem.isSelected = false;
                selectItem.name = item.getMessage();
                selectList.add(selectItem);
            }
        }

    }

    /**
     * Sends the report. A non-200 code shows the server message, code 200 shows a success toast,
     * and a request failure shows an error toast.
     */
    private void reportHim(int id, String reason) {
        RequestCenter.reportAsk(mActivity, id, reason, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers header, Object responseObj) {
                JsonFromServer data = (JsonFromServer) responseObj;
                if (data.code != 200) {
                    showToast(data.msg);
                } else {
                    showToast("举报成功");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("举报异常");
            }
        });
    }

    /**
     * Redraws the current items without fetching anything.
     */
    public void refrash() {
        adapter.notifyDataSetChanged();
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
        // When the last loaded page is the final one, the footer is ended after 200 ms instead of
        // requesting more.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // Requests the next page; for example, pageIndex 2 asks for page 3, and on success
            // pageIndex is taken from the response's pageNum.
            RequestCenter.getMyAskList(mActivity, pageIndex + 1, 20,userId,2,
                    new DisposeDataListener() {

                        @Override
                        public void onSuccess(Headers header, Object responseObj) {
                            JsonFromServer<AskList> homelist = (JsonFromServer<AskList>) responseObj;
                            // A non-200 code only marks the pull-up as failed; the loaded items
                            // and paging state are kept.
                            if (homelist.code != 200) {
                                pullUprefreshFailure();
                                return;
                            }
                            AskList list0 = homelist.data;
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
        // Load-more is offered only once at least 20 items are shown, that is, after a full first
        // page; a placeholder-only list of size 1 never qualifies.
        return list.size() >= 20;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }
}
