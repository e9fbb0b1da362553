/*
 * Shows the questions tagged with one label, passed in as the "label" extra, in a pull-to-refresh
 * list that loads 10 items per page. Pull-down reloads page 1 and replaces the list, while pull-up
 * asks for pageIndex + 1 until the server's page count is reached. Both paths keep pageIndex and
 * totalPage in step with the server response. The list holds either real questions or a single
 * EMPTY or ERROR placeholder row, and an ERROR row offers a retry. Questions can be reported
 * through a two-step dialog: a card dialog opens a multi-select list of reasons built from the
 * application's cached report reasons, and the chosen ids are sent to the server.
 */
package com.zennolor.mobile.jrlm.activity.ask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.ask.AskListAdapter;
import com.zennolor.mobile.jrlm.entity.ask.AskList;
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.entity.ask.Label;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

/**
 * 选中标签页面
 */
public class LabelActivity extends PtrActivity {

    private RelativeLayout rl_back;
    private TextView title;
    private Label label;
    /**
     * Adapter data, and the source for the item click, report and paging logic.
     */
    private List<AskListItem> list;
    /**
     * Last page number the server reported; it starts at 1 and is only advanced from responses.
     */
    private int pageIndex = 1;
    private int totalPage;
    private int labelId;
    /**
     * True while the list is dragging or settling, so image requests are resumed only after they
     * were paused.
     */
    private boolean sIsScrolling;
    private AskListAdapter adapter;

    private SelectCardDialog dialog;
    /**
     * Report reasons, filled once by getReportList; when it is empty the report dialog never
     * opens.
     */
    private List<SelectItem> selectList;
    private SelectDialog selectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        label = (Label) getIntent().getSerializableExtra("label");
        title.setText(label.getLabelName());
        labelId = label.getLabelId();

        selectList = new ArrayList<>();
        dialog = new SelectCardDialog(this);
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                // Reporting is offered only for questions written by someone other than the
                // logged-in user, compared by user id.
                if (TodaysApplication.getInstance().getUser_2().getUserId() != list.get(position).getUserBean().getUserId()) {
                    if (selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            // Clears the ticks from the previous report so each dialog starts with
                            // nothing selected.
                            selectList.get(i).isSelected = false;
                        }
                        selectDialog = new SelectDialog(LabelActivity.this, selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                        selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                            @Override
                            public void onClick(View v, ArrayList<Integer> selectList1, int position1) {
                                if (selectDialog.isShowing()) {
                                    selectDialog.dismiss();
                                }
                                // Joins the picked reason ids with commas in the order given; for
                                // example, picked indexes [0, 2] whose ids are 5 and 9 give "5,9".
                                String type = "";
                                for (int i = 0; i < selectList1.size(); i++) {
                                    if (i == 0) {
                                        type = type + selectList.get(selectList1.get(i)).id;
                                    } else {
                                        type = type + "," + selectList.get(selectList1.get(i)).id;
                                    }
                                }
                                // position1 is the question position that was handed to show()
                                // below, passed back by the dialog.
                                reportHim(list.get(position1).getQuestionId(), type);
                            }
                        });
                        selectDialog.show(position);
                    }
                }
            }
        });

        list = new ArrayList<>();
        adapter = new AskListAdapter(this, list, 0);
        setBaseAdapter(adapter);
        View view = View.inflate(this, R.layout.default_question_list, null);
        adapter.setEmptyView(view);
        item_recy.setAdapter(adapter);
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Image loads are paused while the list moves and resumed when it stops, and
                    // the Glide calls are skipped once the activity is finishing.
                    case RecyclerView.SCROLL_STATE_IDLE: // 屏幕停止滚动
                        if (sIsScrolling && !isFinishing()) {
                            Glide.with(LabelActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 手指拖动屏幕
                    case RecyclerView.SCROLL_STATE_SETTLING: // 屏幕惯性滚动
                        sIsScrolling = true;
                        if (!isFinishing()) {
                            Glide.with(LabelActivity.this).pauseRequests();
                        }
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only items of type 2 open the detail screen, so placeholder rows are not
                // clickable.
                if (list.get(position).getItemType() == 2) {
                    Intent intent = new Intent();
                    intent.setClass(LabelActivity.this, AskDetailActivity.class);
                    intent.putExtra("questionId", list.get(position).getQuestionId());
                    startActivityForResult(intent, QuestionsFragment.ENTER_DETAIL);
                }
            }
        });
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                // The retry button on the ERROR row reloads page 1.
                getMainList();
            }
        });
        adapter.setReportListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                // Reporting requires a login, and the dialog is not reopened while it is already
                // showing.
                if (isLogin()) {
                    if (!dialog.isShowing()) {
                        dialog.show(getString(R.string.report), position);
                    }
                }
            }
        });

        getMainList();
        getReportList();
    }

    private void getMainList() {
        // When the network is back and only the ERROR row is shown, the list is cleared first so
        // the adapter falls back to the empty view while the request runs.
        if (AppUtils.isNetworkAvailable(this) && list.size() == 1 && list.get(0).getItemType() == AskListItem.ERROR) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // Always requests page 1 with 10 items, so a pull-down refresh discards any pages loaded
        // so far.
        RequestCenter.getLabelAskList(this, labelId, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        list.clear();
                        totalPage = ((AskList) jsonFromServer.data).getPages();
                        pageIndex = ((AskList) jsonFromServer.data).getPageNum();
                        list.addAll(((AskList) jsonFromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    // Code 201 is treated as "no questions" and shown as a single EMPTY row.
                    case 201:
                        list.clear();
                        AskListItem item = new AskListItem();
                        item.setItemType(AskListItem.EMPTY);
                        list.add(item);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    default:
                        list.clear();
                        AskListItem item1 = new AskListItem();
                        item1.setItemType(AskListItem.ERROR);
                        list.add(item1);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object responseObj) {
                // A network failure keeps questions that are already loaded and only swaps in the
                // ERROR row when nothing real is displayed.
                if (list.size() == 0 || list.get(0).getItemType() == AskListItem.EMPTY || list.get(0).getItemType() == AskListItem.ERROR) {
                    list.clear();
                    AskListItem item1 = new AskListItem();
                    item1.setItemType(AskListItem.ERROR);
                    list.add(item1);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    private void getReportList() {
        // Reads the reasons cached under the "reportASK_ASK" key in the application; null or empty
        // leaves selectList empty.
        List<ServerListItem> serverListItems = TodaysApplication.getInstance().getReportReasonList("reportASK_ASK");
        if (serverListItems != null && serverListItems.size() > 0) {
            for (ServerListItem item : serverListItems) {
                SelectItem item1 = new SelectItem();
                item1.id = item.getId();
                item1.isSelected = false;
                item1.name = item.getMessage();
                selectList.add(item1);
            }
        }
    }

    private void reportHim(int id, String type) {
        RequestCenter.reportAsk(this, id, type, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // On a non-200 code the server's own message is shown instead of the success text.
                if (jsonFromServer.code != 200) {
                    showToast(jsonFromServer.msg);
                } else {
                    showToast("举报成功");
                }
            }

            @Override
            public void onFailure(Object responseObj) {
                showToast("举报异常");
            }
        });
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        // No refresh starts by itself, because onCreate already calls getMainList directly.
        return false;
    }

    @Override
    public void getPulldownData() {
        // Waits 200ms before reloading.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainList();
            }
        }, 200);
    }

    @Override
    public void getPullupData() {
        // Stops at the last page; for example, with pageIndex 2 and totalPage 5 the next request
        // is for page 3, and pageIndex is then taken from the response's page number.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            RequestCenter.getLabelAskList(this, labelId, pageIndex + 1, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                    switch (jsonFromServer.code) {
                        case 200:
                            totalPage = ((AskList) jsonFromServer.data).getPages();
                            pageIndex = ((AskList) jsonFromServer.data).getPageNum();
                            list.addAll(((AskList) jsonFromServer.data).getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        // Code 201 on a later page ends loading instead of adding an EMPTY row, so
                        // the questions already shown stay.
                        case 201:
                            pullUprefreshEnd();
                            break;
                        default:
                            pullUprefreshFailure();
                            break;
                    }
                }

                @Override
                public void onFailure(Object responseObj) {
                    pullUprefreshFailure();
                }
            });
        }
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is allowed only once the list holds at least a full first page of 10; 7
        // questions or a single placeholder row disable it.
        if (list.size() >= 10) {
            return true;
        } else {
            return false;
        }
    }
}
