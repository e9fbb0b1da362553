/*
 * Shows one question and its answers on a single scrolling list: an inflated header holds the
 * question title, author, up to three labels and the question's own content items, and the rows
 * below it are answers. onCreate wires the views, dialogs and row listeners, then getAskDetail
 * fills the header and, once it succeeds, requests the first page of answers through the logged-in
 * or anonymous endpoint. handleData flattens each answer into a TOP row, one CONTENT row per
 * content item and a FOOTER row holding its counters, all appended to answerList, and records the
 * footer's index on every row. Praise, collection, delete and report actions call the server and,
 * on success, patch the footer row in place or reload page 1. Paging state (pageIndex, totalPage)
 * comes only from server replies and drives getPullupData and CanDoLoadMore.
 */
package com.zennolor.mobile.jrlm.activity.ask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.activity.user.UserPreviewAcitivty;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.ask.AskAdapter;
import com.zennolor.mobile.jrlm.adapter.ask.AskDetailAdapter;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.ask.AnswerList;
import com.zennolor.mobile.jrlm.entity.ask.AskAddPhoto;
import com.zennolor.mobile.jrlm.entity.ask.AskBaseListItem;
import com.zennolor.mobile.jrlm.entity.ask.AskDetail;
import com.zennolor.mobile.jrlm.entity.ask.AskDetailListItem;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.BackIndexDialog;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.SelectDialog;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class AskDetailActivity extends PtrActivity {

    private RelativeLayout rl_back;
    private RelativeLayout rl_report;
    private TextView title;
    private TextView text_right;

    private RecyclerView recy_content;
    private TextView questionTitle, user_name, des;
    private SkinCompatCircleImageView user_head;
    private ImageView vip;
    private TextView answer_num, write_answer;
    private LinearLayout ll_label;
    private TextView label1, label2, label3;


    /**
     * Read from the launching intent in onCreate (0 when the extra is missing) and sent with every
     * detail, answer-list and write-answer request.
     */
    private int questionId;
    /**
     * Stays null until getAskDetail gets a 200 reply; the avatar click handler checks for null so
     * taps before loading do nothing.
     */
    private AskDetail askDetail;

    /**
     * ANSWER_DETAIL and WRITE_ANSWER are the request codes onActivityResult switches on to decide
     * what to refresh.
     */
    public final static int ANSWER_DETAIL = 4002;
    public final static int WRITE_ANSWER = 4003;
    public final static int MY_ANSWER_DETAIL = 4004;

    private BackIndexDialog dialog;

    private AskDetailAdapter adapter;
    private AskAdapter askAdapter;

    /**
     * Flattened answer rows backing the main adapter; every listener indexes this list directly,
     * while adapter notifications add getHeaderLayoutCount() because the header view sits before
     * these rows.
     */
    private List<AskDetailListItem> answerList;
    /**
     * Content items of the question itself, shown by askAdapter inside the header's nested
     * RecyclerView.
     */
    private List<AskAddPhoto> data;
    private AlertDialog alertDialog;
    private SelectCardDialog scDialog;//回答更多

    /**
     * Report reasons built once by getReportList and reused by every report dialog, so their
     * isSelected flags must be reset before each use.
     */
    private List<SelectItem> selectList;
    private SelectDialog selectDialog;//举报某条回答弹框
    /**
     * Page numbers are 1-based; pageIndex and totalPage are overwritten from each successful list
     * reply and compared in getPullupData and CanDoLoadMore.
     */
    private int pageIndex = 1;
    private int totalPage;
    /**
     * Index in answerList of the FOOTER row of the answer last opened in AnswerDetailActivity;
     * onActivityResult writes the returned praise and collection state back into that row.
     */
    private int position;
    /**
     * Running index of the most recent FOOTER row while handleData appends answers; must be reset
     * to 0 whenever answerList is cleared.
     */
    private int footerPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_detail);
        scDialog = new SelectCardDialog(this);
        selectList = new ArrayList<>();
        dialog = new BackIndexDialog(this);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.ask_detail));
        rl_report = findViewById(R.id.rl_report);

        text_right = findViewById(R.id.text_right);
        text_right.setVisibility(View.GONE);

        rl_report.setVisibility(View.VISIBLE);
        // The report button is shown here, but its click only opens the BackIndexDialog created
        // above.
        questionId = getIntent().getIntExtra("questionId", 0);



        answerList = new ArrayList<>();
        adapter = new AskDetailAdapter(this, answerList);
        // The header is inflated detached and then attached to the adapter, so it scrolls together
        // with the answer rows instead of staying fixed.
        View view = LayoutInflater.from(this).inflate(R.layout.ask_detail_header, null);
        questionTitle = view.findViewById(R.id.questionTitle);
        user_head = view.findViewById(R.id.user_head);
        user_name = view.findViewById(R.id.user_name);
        vip = view.findViewById(R.id.vip);
        des = view.findViewById(R.id.des);
        ll_label = view.findViewById(R.id.ll_label);
        label1 = view.findViewById(R.id.label1);
        label2 = view.findViewById(R.id.label2);
        label3 = view.findViewById(R.id.label3);

        recy_content = view.findViewById(R.id.recy_content);
        answer_num = view.findViewById(R.id.ans_num);
        write_answer = view.findViewById(R.id.write_answer);
        // The header must be added before the adapter is attached so that getHeaderLayoutCount()
        // already counts it when the row-position offsets are computed.
        adapter.addHeaderView(view);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        data = new ArrayList<>();
        askAdapter = new AskAdapter(this, data);
        // Both lists use vertical LinearLayoutManagers; the nested list only shows the question's
        // content items.
        recy_content.setAdapter(askAdapter);
        recy_content.setLayoutManager(new LinearLayoutManager(this));
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        item_recy.setFocusableInTouchMode(false);
        rl_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        // Opens the author's profile only when the detail has loaded and the author is not the
        // logged-in user; tapping your own avatar does nothing.
        user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否自己。
                if (askDetail != null && askDetail.getUserBean().getUserId() != TodaysApplication.getInstance().getUser_2().getUserId()) {
                    Intent intent = new Intent(AskDetailActivity.this, UserPreviewAcitivty.class);
                    // The profile screen receives an InterestedVips wrapper with request set to
                    // true and the question author's user bean.
                    InterestedVips userInfo = new InterestedVips();
                    userInfo.setRequest(true);
                    userInfo.setUserBean(askDetail.getUserBean());
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                }
            }
        });
        // Row taps are routed by row type: the EMPTY placeholder opens the answer editor, TOP and
        // CONTENT rows open that answer's detail, and FOOTER rows have no case and are ignored.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                switch (answerList.get(position).getItemType()) {
                    case AskDetailListItem.EMPTY:
                        // Writing an answer requires login; when isLogin() returns false nothing
                        // is started here.
                        if (isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(AskDetailActivity.this, WriteAnswerActivity.class);
                            intent.putExtra("questionId", questionId);
                            startActivityForResult(intent, WRITE_ANSWER);
                        }
                        break;
                    case AskDetailListItem.TOP:
                    case AskDetailListItem.CONTENT:
                        Intent intent = new Intent();
                        intent.setClass(AskDetailActivity.this, AnswerDetailActivity.class);
                        intent.putExtra("answerId", answerList.get(position).getAnswerId());
                        // Stores the footer index of the tapped answer, not the tapped row; e.g.
                        // tapping the second content row of a first answer with two items (rows 0
                        // to 3) stores 3, the index of that answer's FOOTER row.
                        AskDetailActivity.this.position = answerList.get(position).getFooterPosition();
                        startActivityForResult(intent, ANSWER_DETAIL);
                        break;
                }

            }
        });
        // The more button shows a delete entry when the answer belongs to the logged-in user and a
        // report entry otherwise, passing the row position through the dialog.
        adapter.setMoreListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {

                if (isLogin()) {
                    if (TodaysApplication.getInstance().getUser_2().getUserId() == answerList.get(position)
                            .getUserBean().getUserId()) {
                        scDialog.show(getString(R.string.delete), position);
                    } else {
                        scDialog.show(getString(R.string.report), position);
                    }
                }

            }
        });
        // The praise button toggles: a current flag of 1 sends 0 (unpraise), and any other value
        // sends 1.
        adapter.setPraiseListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                int ifSelfPraise;
                if (answerList.get(position).getIfSelfPraise() == 1) {
                    ifSelfPraise = 0;
                } else {
                    ifSelfPraise = 1;
                }
                //点赞取消点赞
                if (isLoginNoLogin()) {
                    // Logged-in and anonymous users hit different praise endpoints; both patch the
                    // same row on success.
                    askGivePraise(answerList.get(position).getAnswerId(), ifSelfPraise, position);
                } else {
                    askGivePraiseNoLogin(answerList.get(position).getAnswerId(), ifSelfPraise, position);
                }


            }
        });
        // Collecting needs login and uses the same toggle rule as praise: flag 1 sends 0, anything
        // else sends 1.
        adapter.setCollectListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                if (isLogin()) {
                    int ifCollection;
                    if (answerList.get(position).getIfSelfCollection() == 1) {
                        ifCollection = 0;
                    } else {
                        ifCollection = 1;
                    }
                    //收藏取消收藏
                    askGiveCollection(answerList.get(position).getAnswerId(), ifCollection, position);
                }
            }
        });
        write_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(AskDetailActivity.this, WriteAnswerActivity.class);
                    intent.putExtra("questionId", questionId);
                    startActivityForResult(intent, WRITE_ANSWER);

                }
            }
        });

        // Confirmation dialog for deleting an answer; the position given to show() comes back in
        // onDialogClick and picks the answer to delete.
        alertDialog = new AlertDialog(this);
        alertDialog.setTitle("提示");
        alertDialog.setConfirmText("确认");
        alertDialog.setCancelText("取消");
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int position) {
                delAnswer(answerList.get(position).getAnswerId());
            }
        });

        // Runs when the entry shown by scDialog is chosen; ownership is checked again to choose
        // between deleting and reporting.
        scDialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {

                if (TodaysApplication.getInstance().getUser_2().getUserId() == answerList.get(position).getUserBean().getUserId()) {
                    alertDialog.show("确认删除？", position);
                } else {
                    //举报
                    if (selectList.size() > 0) {
                        // selectList is shared across reports, so earlier choices are cleared
                        // before a fresh multi-select dialog is built over it.
                        for (int i = 0; i < selectList.size(); i++) {
                            selectList.get(i).isSelected = false;
                        }
                        // A new SelectDialog is created for each report so its listener captures
                        // the current selectList; if no report reasons were loaded, no dialog is
                        // shown.
                        selectDialog = new SelectDialog(AskDetailActivity.this, selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                        selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                            @Override
                            public void onClick(View v, ArrayList<Integer> selectPositions, int position) {
                                if (selectDialog.isShowing()) {
                                    selectDialog.dismiss();
                                }
                                // Joins the ids of the chosen reasons with commas in selection
                                // order; e.g. positions [0, 2] whose items have ids 3 and 7 give
                                // "3,7".
                                String Id = "";
                                for (int i = 0; i < selectPositions.size(); i++) {
                                    if (i == 0) {
                                        Id += selectList.get(selectPositions.get(i)).id;
                                    } else {
                                        Id += "," + selectList.get(selectPositions.get(i)).id;
                                    }
                                }
                                // position is the answer position that was passed to selectDialog.show.
                                reportHim(answerList.get(position).getAnswerId(), Id);
                            }
                        });
                        selectDialog.show(position);
                    }
                }
            }
        });
        // The detail request is asynchronous, so the report reasons, read from application-level
        // data, are built before it replies; answers load only after the detail reply.
        getAskDetail();
        getReportList();
    }

    /**
     * Fetches the question and fills the header; the answer list is requested from inside the
     * success branch, so answers never load when the detail request fails or returns a code other
     * than 200.
     */
    private void getAskDetail() {
        RequestCenter.getAskDetail(AskDetailActivity.this, questionId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        askDetail = (AskDetail) jsonFromServer.data;
                        // A null content list leaves the nested list empty instead of being added.
                        if (askDetail.getContentList() != null) {
                            data.addAll(askDetail.getContentList());
                        }
                        questionTitle.setText(((AskDetail) jsonFromServer.data).getQuestionTitle());
                        askAdapter.notifyDataSetChanged();
                        // Only the first three labels get a view; any further labels are skipped,
                        // and the label row stays hidden when the list is empty.
                        for (int i = 0; i < ((AskDetail) jsonFromServer.data).getLabelBean().size(); i++) {
                            ll_label.setVisibility(View.VISIBLE);
                            if (i == 0) {
                                label1.setText(((AskDetail) jsonFromServer.data).getLabelBean().get(i).getLabelName());
                                label1.setVisibility(View.VISIBLE);
                            }

                            if (i == 1) {
                                label2.setText(((AskDetail) jsonFromServer.data).getLabelBean().get(i).getLabelName());
                                label2.setVisibility(View.VISIBLE);
                            }
                            if (i == 2) {
                                label3.setText(((AskDetail) jsonFromServer.data).getLabelBean().get(i).getLabelName());
                                label3.setVisibility(View.VISIBLE);
                            }
                        }

                        // The avatar bitmap is loaded only for a non-empty image URL and set when
                        // the download finishes; otherwise the view keeps its layout image.
                        if (!TextUtils.isEmpty(((AskDetail) jsonFromServer.data).getUserBean().getUserImge())) {
                            ImageLoadUtil.getImageBitmap(AskDetailActivity.this, ((AskDetail) jsonFromServer.data).getUserBean().getUserImge(), GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    user_head.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                        }
                        user_name.setText(((AskDetail) jsonFromServer.data).getUserBean().getUserName());
                        // The VIP badge is only ever made visible here, never hidden again.
                        if (((AskDetail) jsonFromServer.data).getUserBean().isASKVip()) {
                            vip.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(((AskDetail) jsonFromServer.data).getUserBean().getDescribe())) {
                            des.setText(((AskDetail) jsonFromServer.data).getUserBean().getDescribe());
                            des.setVisibility(View.VISIBLE);
                        } else {
                            des.setVisibility(View.GONE);
                        }

                        // The answer list endpoint is chosen by login state, matching the praise
                        // endpoints.
                        if (isLoginNoLogin()) {
                            getAnswerList();
                        } else {
                            getAnswerListNoLogin();
                        }

                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    /**
     * Loads page 1 (size 10) for a logged-in user and replaces the whole answer list; also used to
     * reload after writing or deleting an answer or after login.
     */
    private void getAnswerList() {
        RequestCenter.getAnswerList(AskDetailActivity.this, questionId, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        // Clearing the list and resetting footerPosition together is required:
                        // handleData treats its first answer as starting at row 0 only when
                        // answerList is empty.
                        answerList.clear();
                        footerPosition = 0;
                        answer_num.setText(((AnswerList) jsonFromServer.data).getTotal() + "条回答");
                        totalPage = ((AnswerList) jsonFromServer.data).getPages();
                        // The page number is taken from the server reply rather than assumed to be
                        // 1.
                        pageIndex = ((AnswerList) jsonFromServer.data).getPageNum();
                        handleData(((AnswerList) jsonFromServer.data).getList());
                        break;
                    // Code 201 is handled as "no answers": the count text is cleared and a single
                    // EMPTY row is shown, which opens the answer editor when tapped.
                    case 201:
                        answer_num.setText("");
                        answerList.clear();
                        AskDetailListItem item = new AskDetailListItem();
                        item.setItemType(AskDetailListItem.EMPTY);
                        answerList.add(item);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    default:
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }
    /**
     * Same flow as getAnswerList but through the anonymous endpoint; both reset answerList and
     * footerPosition before rebuilding.
     */
    private void getAnswerListNoLogin() {
        RequestCenter.getAnswerListNoLogin(AskDetailActivity.this, questionId, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        answerList.clear();
                        footerPosition = 0;
                        answer_num.setText(((AnswerList) jsonFromServer.data).getTotal() + "条回答");
                        totalPage = ((AnswerList) jsonFromServer.data).getPages();
                        pageIndex = ((AnswerList) jsonFromServer.data).getPageNum();
                        handleData(((AnswerList) jsonFromServer.data).getList());
                        break;
                    case 201:
                        answer_num.setText("");
                        answerList.clear();
                        AskDetailListItem item = new AskDetailListItem();
                        item.setItemType(AskDetailListItem.EMPTY);
                        answerList.add(item);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    default:
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }
    /**
     * Sends the praise toggle for one answer and, on code 200 only, updates the row's flag and its
     * praise count string; other codes and failures leave the row unchanged.
     */
    private void askGivePraise(int answerId, int operate, int position) {
        RequestCenter.askGivePraise(AskDetailActivity.this, answerId, 1, operate, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        answerList.get(position).setIfSelfPraise(operate);
                        // The count is kept as a string, so it is parsed, shifted by one and
                        // written back; e.g. "5" with operate 1 becomes "6", with operate 0
                        // becomes "4".
                        int praiseNum = Integer.parseInt(answerList.get(position).getPraiseNum());
                        if (operate == 0) {
                            answerList.get(position).setPraiseNum(String.valueOf(praiseNum - 1));
                        } else {
                            answerList.get(position).setPraiseNum(String.valueOf(praiseNum + 1));
                        }

                        // Adds the header count to convert the answerList index into an adapter
                        // position; e.g. one header and position 3 refresh adapter item 4.
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }
    /**
     * Anonymous counterpart of askGivePraise with the same row update on code 200.
     */
    private void askGivePraiseNoLogin(int answerId, int operate, int position) {
        RequestCenter.askGivePraiseNoLogin(AskDetailActivity.this, answerId, 1, operate, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        answerList.get(position).setIfSelfPraise(operate);
                        int praiseNum = Integer.parseInt(answerList.get(position).getPraiseNum());
                        if (operate == 0) {
                            answerList.get(position).setPraiseNum(String.valueOf(praiseNum - 1));
                        } else {
                            answerList.get(position).setPraiseNum(String.valueOf(praiseNum + 1));
                        }

                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * Sends the collect toggle and, on code 200, flips the row's collection flag and shifts its
     * collection count by one, the same way praise does.
     */
    private void askGiveCollection(int answerId, int operate, int position) {
        RequestCenter.askGiveCollection(AskDetailActivity.this, answerId, operate, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        answerList.get(position).setIfSelfCollection(operate);
                        int collectionNum = Integer.parseInt(answerList.get(position).getCollectionNum());
                        if (operate == 0) {
                            answerList.get(position).setCollectionNum(String.valueOf(collectionNum - 1));
                        } else {
                            answerList.get(position).setCollectionNum(String.valueOf(collectionNum + 1));
                        }
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * Converts the cached "reportASK_ANS" reasons into selectable items; a null or empty cache
     * leaves selectList empty, which later suppresses the report dialog.
     */
    private void getReportList() {
        List<ServerListItem> list = TodaysApplication.getInstance().getReportReasonList("reportASK_ANS");
        if (list != null && list.size() > 0) {
            for (ServerListItem item : list) {
                SelectItem selectItem = new SelectItem();
                selectItem.id = item.getId();
                selectItem.isSelected = false;
                selectItem.name = item.getMessage();
                selectList.add(selectItem);
            }
        }
    }

    /**
     * Sends the comma-joined reason ids for one answer and reports the result in a toast: a fixed
     * success text on 200, the server message on other codes, a fixed error text on failure.
     */
    private void reportHim(int answerId, String reason) {
        RequestCenter.reportAnswer(AskDetailActivity.this, answerId, reason, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        showToast("举报成功");
                        break;
                    default:
                        showToast(jsonFromServer.msg);
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("举报异常");
            }
        });
    }

    /**
     * Appends each answer as TOP, CONTENT and FOOTER rows and stamps every row with the index of
     * its answer's FOOTER row, which the item click stores for onActivityResult.
     */
    private void handleData(List<AskBaseListItem> list) {
        for (int i = 0;i<list.size();i++) {
            {
                AskDetailListItem item = new AskDetailListItem();
                item.setItemType(AskDetailListItem.TOP);
                item.setUserBean(list.get(i).getUserBean());
                item.setAnswerId(list.get(i).getAnswerId());
                item.setPosition(-1);
                // The first answer on an empty list has its TOP at index 0, so its footer is 1 +
                // n; later answers start right after the previous footer, so add 2 + n. E.g.
                // answers with 2 and 1 items give footers 3 and 6.
                if ((i ==0)&&(answerList.size() == 0)){
                    footerPosition = footerPosition + 1 + list.get(i).getContentList().size();
                } else {
                    footerPosition = footerPosition + 2 + list.get(i).getContentList().size();
                }

                item.setFooterPosition(footerPosition);
                answerList.add(item);
            }
            // CONTENT rows carry the answer's index within this page via setPosition, while TOP
            // and FOOTER rows get -1.
            for (AskAddPhoto content : list.get(i).getContentList()) {
                AskDetailListItem item = new AskDetailListItem();
                item.setText(content.getText());
                item.setImg(content.getImg());
                item.setItemType(AskDetailListItem.CONTENT);
                item.setAnswerId(list.get(i).getAnswerId());
                item.setQuestionId(list.get(i).getQuestionId());
                item.setPosition(i);
                item.setFooterPosition(footerPosition);
                answerList.add(item);
            }
            {
                // The FOOTER row is the only row holding the time, counts and the user's praise
                // and collection flags, so praise, collection and result updates all target this
                // row.
                AskDetailListItem item = new AskDetailListItem();
                item.setAnswerCreatedTime(list.get(i).getAnswerCreatedTime());
                item.setCollectionNum(list.get(i).getCollectionNum());
                item.setCommentNum(list.get(i).getCommentNum());
                item.setPraiseNum(list.get(i).getPraiseNum());
                item.setIfSelfCollection(list.get(i).getIfSelfCollection());
                item.setIfSelfPraise(list.get(i).getIfSelfPraise());
                item.setAnswerId(list.get(i).getAnswerId());
                item.setItemType(AskDetailListItem.FOOTER);
                item.setPosition(-1);
                item.setFooterPosition(footerPosition);
                answerList.add(item);
            }
        }

        // The whole adapter is refreshed because rows were appended in bulk; refreshComplete is
        // called after both a first load and a page append.
        adapter.notifyDataSetChanged();
        refreshComplete();
    }


    private boolean sIsScrolling;

    /**
     * Pull-down refresh and auto refresh are turned off, so getPulldownData is never expected to
     * do any work.
     */
    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public void getPulldownData() {

    }



    /**
     * Loads the next page and appends it: when pageIndex already equals totalPage, the load-more
     * state ends after a 200 ms delay instead of sending a request.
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
            // the field is only updated from the server's reply
            int nextPage = pageIndex + 1;
            // The next page uses the same login-dependent endpoint choice as the first page.
            if (isLoginNoLogin()) {
                RequestCenter.getAnswerList(AskDetailActivity.this, questionId, nextPage, 10, new DisposeDataListener() {

                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {

                        JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                        switch (jsonFromServer.code) {
                            case 200:
                                answer_num.setText(((AnswerList) jsonFromServer.data).getTotal() + "条回答");
                                totalPage = ((AnswerList) jsonFromServer.data).getPages();
                                pageIndex = ((AnswerList) jsonFromServer.data).getPageNum();
                                // Page replies do not clear answerList, so handleData continues
                                // footer numbering from the last footer row.
                                handleData(((AnswerList) jsonFromServer.data).getList());
                                break;
                            // Code 201 on a later page ends loading as if no more pages exist; any
                            // other code or a network failure reports a load-more failure.
                            case 201:
                                pullUprefreshEnd();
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
            } else {
                RequestCenter.getAnswerListNoLogin(AskDetailActivity.this, questionId, nextPage, 10, new DisposeDataListener() {

                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {

                        JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                        switch (jsonFromServer.code) {
                            case 200:
                                answer_num.setText(((AnswerList) jsonFromServer.data).getTotal() + "条回答");
                                totalPage = ((AnswerList) jsonFromServer.data).getPages();
                                pageIndex = ((AnswerList) jsonFromServer.data).getPageNum();
                                handleData(((AnswerList) jsonFromServer.data).getList());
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
                    public void onFailure(Object reasonObj) {
                        pullUprefreshFailure();
                    }
                });
            }


        }

    }

    /**
     * Applies results from the screens this activity started; the answer detail result is written
     * into the row at the stored footer index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WRITE_ANSWER:
                    // After a new answer is written, page 1 is reloaded with the logged-in
                    // endpoint, replacing any loaded pages.
                    getAnswerList();
                    break;
                case ANSWER_DETAIL:
                    // Missing flags default to 0; the count strings are copied as returned.
                    int ifSelfPraise = data.getIntExtra("ifSelfPraise", 0);
                    int ifSelfCollection = data.getIntExtra("ifSelfCollection", 0);
                    String praiseNum = data.getStringExtra("praiseNum");
                    String collectionNum = data.getStringExtra("collectionNum");
                    // Counts are copied only when the praise or collection flag changed, so a
                    // count change alone is not applied.
                    if (ifSelfPraise != answerList.get(position).getIfSelfPraise() || ifSelfCollection != answerList.get(position).getIfSelfCollection()) {
                        answerList.get(position).setIfSelfPraise(ifSelfPraise);
                        answerList.get(position).setPraiseNum(praiseNum);
                        answerList.get(position).setIfSelfCollection(ifSelfCollection);
                        answerList.get(position).setCollectionNum(collectionNum);
                        adapter.notifyDataSetChanged();
                    }

                    break;
            }
        } else if (resultCode == LoginActivity.LOGIN_SUCCESS) {
            // A LOGIN_SUCCESS result code from any started screen reloads page 1 with the
            // logged-in endpoint.
            getAnswerList();
        }
    }

    /**
     * Deletes one answer; on code 200 shows the server message and reloads page 1, on any other
     * code or failure shows the delete-failed text and keeps the list.
     */
    private void delAnswer(int answerId) {
        RequestCenter.delAnswer(AskDetailActivity.this, answerId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code != 200) {
                    showToast(getString(R.string.delete_failed));
                } else {
                    showToast(jsonFromServer.msg);
                    getAnswerList();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.delete_failed));
            }
        });
    }

    /**
     * Load-more stays enabled only while the server-reported page is below the total; e.g. page 2
     * of 3 allows it, page 3 of 3 does not.
     */
    @Override
    public boolean CanDoLoadMore() {
        boolean loadMore = false;
        if (pageIndex < totalPage) {
            loadMore = true;
        } else {
            loadMore = false;
        }
        return loadMore;
    }
}
