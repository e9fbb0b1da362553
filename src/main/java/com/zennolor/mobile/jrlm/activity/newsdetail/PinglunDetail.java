/*
 * Shows the comments on one article in a paged list and lets the signed-in user reply to comments,
 * delete their own or report other people's. setListData always reloads page one into the shared
 * list, and getPullupData appends later pages. Both pass fetched comments through handleData,
 * which colours the replied-to name. Each dialog reports back by position in that same list, so a
 * position is only valid until the next reload. A successful add or delete, or a return from
 * request 9999, sets result CHANGE so the calling screen knows the comments changed; otherwise the
 * result stays 233.
 */
package com.zennolor.mobile.jrlm.activity.newsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.detail.CommentAdapter;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.entity.ListComment;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.listener.OnTextListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.CommentDialog;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.SelectDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

/**
 * 评论界面
 */
public class PinglunDetail extends PtrActivity {

    /**
     * Result code handed back to the caller once comments were added or deleted. It replaces the
     * 233 set in onCreate.
     */
    public static final int CHANGE = 5000;//通知信息界面变化    
    /**
     * 内容列表
     */
    private List<Comment> list;
    /**
     * 头部的相关视图
     */
    private RelativeLayout rl_back;
    private TextView title;
    /**
     * 列表适配器
     */
    private CommentAdapter adapter;
    /**
     * 评论的dialog
     */
    private CommentDialog cDialog;
    /**
     * The confirm handler gets back the list position this dialog was shown with, and uses it to
     * find the comment to delete.
     */
    private AlertDialog alertDialog;//删除评论提示框
    /**
     * newsdetail传过来的消息
     */
    private NewsListItem item;
    /**
     * 当前页面
     */
    private int pageIndex = 1;
    /**
     * 总数量
     */
    private int totalCount;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 举报的原因列表
     */
    private List<SelectItem> selectList;
    /**
     * Built anew for each report, so it shows the current reason list with every tick cleared.
     */
    private SelectDialog selectDialog;//举报用户的dialog

    /**
     * Offers either delete or report, depending on whether the tapped comment belongs to the user.
     * Both choices come back through the same select listener with the row position.
     */
    private SelectCardDialog scDialog;//删除或举报评论的选择dialog

    /**
     * True while the list is dragged or settling, so Glide is resumed only after a pause this
     * listener made itself.
     */
    private boolean sIsScrolling;
    /**
     * The dialogs, adapter and listeners are all set up before setListData runs at the end,
     * because its callbacks touch the list and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        scDialog = new SelectCardDialog(this);
        // Article whose comments are shown. Every load and post reads its id, so this extra is
        // required.
        item = (NewsListItem) getIntent().getSerializableExtra("item");
        // Default result for a plain exit. It becomes CHANGE after a successful edit.
        setResult(233);
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title= (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.all_comment));
        list = new ArrayList<Comment>();
        cDialog = new CommentDialog(this);
        cDialog.setOnTextListener(new OnTextListener() {
            @Override
            public void onReceivedText(String text, int id) {
                addComment(text, id);
            }
        });
        alertDialog =new AlertDialog(PinglunDetail.this);
        alertDialog.setTitle("提示");
        alertDialog.setConfirmText("确认");
        alertDialog.setCancelText("取消");
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int positoin) {
                //删除该评论
                RequestCenter.delComment(PinglunDetail.this, list.get(positoin).getCommentId(), list.get(positoin).getUserId(), new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        // Only code 200 counts as a deletion. The list is then reloaded from page
                        // one instead of removing the row locally.
                        JsonFromServer jfs= (JsonFromServer) responseObj;
                        if (jfs.code!=200){
                            showToast("删除失败");
                        }else {
                            showToast("删除成功");
                            setListData();
                            //通知into界面变化
                            setResult(CHANGE);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast("删除异常");
                    }
                });
            }
        });
        selectList = new ArrayList<>();
        adapter = new CommentAdapter(this, list);
        // Hands the adapter to the base activity as well as to its RecyclerView item_recy.
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        View emptyView = View.inflate(this, R.layout.default_empty_comment2_view, null);
        adapter.setEmptyView(emptyView);
        // The divider colour is taken from the active skin resources, not from fixed resources.
        HorizontalDividerItemDecoration dividerline = new HorizontalDividerItemDecoration.Builder(this)
                .color(SkinCompatResources.getColor(this, R.color.gray_five))
                .sizeResId(R.dimen.ptr_divider_1dp)
                .build();
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        item_recy.addItemDecoration(dividerline);
        // Pauses Glide image loading while the list is dragged or flinging, and resumes it once
        // scrolling stops.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling) {
                            Glide.with(PinglunDetail.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 暂停Glide加载
                        sIsScrolling = true;
                        Glide.with(PinglunDetail.this).pauseRequests();
                        break;
                }
            }

        });
        // Clicks inside a row arrive with the clicked view's id and the row position.
        adapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.click_reply:
                        if (isLogin()){
                            // Users cannot reply to their own comment. A reply passes the target
                            // comment id, which comes back through the dialog into addComment.
                            if (TodaysApplication.getInstance().getUser_2().getUserId() == list.get(position).getUserId()) {
                                //自己的评论不能回复
                                return;
                            } else {
                                //评论回复
                                showAddComment("回复：" + list.get(position).getNickName(), list.get(position).getCommentId());
                            }
                        }
                        break;
                    case R.id.report://点击举报
                        if (isLogin()){
                            // Own comments offer delete and other comments offer report. The
                            // choice returns to the scDialog listener below with the same
                            // position.
                            if(TodaysApplication.getInstance().getUser_2().getUserId() == list.get(position).getUserId())
                                scDialog.show(getString(R.string.delete), position);
                            else
                                scDialog.show(getString(R.string.report), position);
                        }
                        break;
                }
            }
        });

        scDialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // The ownership test is repeated here: delete needs a confirmation, while report
                // needs a reason.
                if (TodaysApplication.getInstance().getUser_2().getUserId()==list.get(position).getUserId()){
                   //alertDialog 删除评论弹窗
                    alertDialog.show("确认删除？",position);
                }else {
                    // If getReportReason found no reasons, choosing report does nothing.
                    if (selectList.size() > 0) {
                        // selectList is reused across reports, so earlier ticks are cleared first.
                        for (int i = 0; i < selectList.size(); i++) {
                            selectList.get(i).isSelected = false;
                        }
                        selectDialog = new SelectDialog(PinglunDetail.this, selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                        selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                            @Override
                            public void onClick(View view, ArrayList<Integer> chooseItems, int i) {
                                if (selectDialog.isShowing()) {
                                    selectDialog.dismiss();
                                }
                                // Joins the ids of the ticked reasons with commas. Ticking rows 0
                                // and 2 whose ids are 3 and 7 gives "3,7".
                                String reportTemp = "";
                                for (int k = 0; k < chooseItems.size(); k++) {
                                    if (k == 0) {
                                        reportTemp += selectList.get(chooseItems.get(k)).id;
                                    } else {
                                        reportTemp += ("," + selectList.get(chooseItems.get(k)).id);
                                    }
                                }
                                // reportHim treats i as the comment's position in list.
                                reportHim(reportTemp, i);
                            }
                        });
                        selectDialog.show(position);
                    }
                }

            }
        });

        // The adapter's error row retries by reloading page one.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int i) {
                setListData();
            }
        });
        // Loads the first page. Report reasons come from the application object, not from a
        // request.
        setListData();
        getReportReason();
    }

    /**
     * Builds for each comment a SpannableStringBuilder in which every occurrence of the replied-to
     * user name is coloured blue, and sets the comment's item type to 1. With clear true (page
     * one) the fetched comments replace the list; otherwise they are appended. Example: name "Tom"
     * in "回复Tom:hi" matches at index 2, so characters 2 to 5 turn blue.
     */
    private void handleData(List<Comment> list, boolean clear) {
        List<Comment> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String replyTemp = list.get(i).getReplayUserName();
            SpannableStringBuilder ssb = new SpannableStringBuilder(list.get(i).getCommentContent());
            if (!replyTemp.equals("")) {
                // Pattern.quote makes the name match literally, so names containing regex
                // characters such as dots or brackets are still found.
                Pattern p = Pattern.compile(Pattern.quote(replyTemp));
                Matcher m = p.matcher(list.get(i).getCommentContent());
                while (m.find()) {
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), m.start(), m.start() + replyTemp.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            list.get(i).setItemType(1);
            list.get(i).builder = ssb;
            tempList.add(list.get(i));
        }
        // The shared list changes only after every span is built.
        if (clear) this.list.clear();
        this.list.addAll(tempList);
    }

    /**
     * Toggles the soft keyboard, then opens the comment dialog with a hint and the id of the
     * comment being replied to.
     */
    private void showAddComment(String hint, int id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        cDialog.show(hint, id);
    }

    private void addComment(String text, int id) {
        // Posts the text for this article under the current user, with the id returned by the
        // comment dialog.
        RequestCenter.addComment(this, item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().getUserId(), text, id, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers,Object responseObj) {
                JsonFromServer jfs = (JsonFromServer) responseObj;
                // On a non-200 code the server message is shown and the dialog is left open.
                if (jfs.code != 200) {
                    showToast(jfs.msg);
                } else {
                    if (cDialog.isShowing()) cDialog.dismiss(true);
                    setListData();
                    //通知into界面变化
                    setResult(CHANGE);
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                showToast("发布异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from request 9999 reloads the comments and flags a change, whatever result code
        // came back.
        if (requestCode == 9999) {
            setListData();
            //提示into界面变化
            setResult(CHANGE);
        }
    }

    /**
     * Always fetches page 1 with 10 items and replaces the whole list. Code 200 fills it with
     * comments, 201 leaves a single item of type 5, and any other code a single item of type 6.
     * The adapter renders these single items in place of rows.
     */
    private void setListData() {
        if (AppUtils.isNetworkAvailable(this)) {
            // When the network is available, a lone type-6 item is removed first, so it disappears
            // while the reload is in flight.
            if (list.size() == 1 && list.get(0).getItemType() == 6) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        RequestCenter.getAllComment(this, item.getArticle_Id(), 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jfs = (JsonFromServer) responseObj;
                switch (jfs.code) {
                    case 200:
                        final ListComment listComment = (ListComment) jfs.data;
                        // Paging state is taken from the server, so getPullupData continues from
                        // the page it reports.
                        pageIndex = listComment.getCurrentPage();
                        totalCount = listComment.getTotalCount();
                        totalPage = listComment.getTotalPage();
                        handleData(listComment.getList(), true);
                        break;
                    case 201:
                        //提示空数据
                        list.clear();
                        Comment empty2 = new Comment();
                        empty2.setItemType(5);
                        list.add(empty2);
                        break;
                    default:
                        list.clear();
                        Comment empty = new Comment();
                        empty.setItemType(6);
                        list.add(empty);
                        break;
                }
                adapter.notifyDataSetChanged();
                refreshComplete();
            }
            @Override
            public void onFailure(Object reasonObj) {
                // A request failure swaps in the type-6 item only when the list is empty or shows
                // a placeholder. Comments already loaded are kept.
                if (list.size() == 0 || list.get(0).getItemType() == 5 || list.get(0).getItemType() == 6) {
                    list.clear();
                    Comment empty = new Comment();
                    empty.setItemType(6);
                    list.add(empty);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    private void reportHim(String reason, int position) {
        // Sends the comment at position, the current user's id and the comma-joined reason ids. A
        // non-200 code shows the server message.
        RequestCenter.saveReport(PinglunDetail.this, list.get(position).getCommentId(), TodaysApplication.getInstance().getUser_2().getUserId(), reason, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jfs = (JsonFromServer) responseObj;
                if (jfs.code != 200) {
                    showToast(jfs.msg);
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
     * 初始化举报评论数据
     */
    private void getReportReason() {
        // Reasons are read from the application under the key "reportCMS". If the result is null
        // or empty, selectList stays empty and reporting is off.
        List<ServerListItem> tempList = TodaysApplication.getInstance().getReportReasonList("reportCMS");
        if (tempList != null && tempList.size() > 0) {
            for (ServerListItem item : tempList) {
                SelectItem selectItem = new SelectItem();
                selectItem.id = item.getId();
                selectItem.isSelected = false;
                selectItem.name = item.getMessage();
                selectList.add(selectItem);
            }
        }
    }

    @Override
    public void getPulldownData() {

    }

    @Override
    public void getPullupData() {
        // On the last page no request is made, and the load-more indicator is ended after 200 ms.
        // Example: pageIndex 2 with totalPage 3 requests page 3 and appends it.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            int page = pageIndex + 1;
            RequestCenter.getAllComment(this, item.getArticle_Id(), page, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer jfs = (JsonFromServer) responseObj;
                    if (jfs.code != 200) {
                        pullUprefreshFailure();
                    } else {
                        final ListComment listComment = (ListComment) jfs.data;
                        pageIndex = listComment.getCurrentPage();
                        totalCount = listComment.getTotalCount();
                        totalPage = listComment.getTotalPage();
                        handleData(listComment.getList(), false);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                    }
                }
                @Override
                public void onFailure(Object reasonObj) {
                    pullUprefreshFailure();
                }
            });
        }
    }

    @Override
    public boolean CanDoRefresh() {
        // Returns false, as does CanDoAutoRefresh, and getPulldownData does nothing. The list is
        // reloaded only through setListData.
        return false;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once the list holds at least a full page of 10. A lone
        // placeholder item never qualifies.
        return list.size() >= 10;
    }
}
