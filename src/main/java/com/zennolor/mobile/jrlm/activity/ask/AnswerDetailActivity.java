/*
 * Shows one answer to a question, with its author header, ads and a paged list of comments, and
 * lets the reader like, collect, comment on and report it. onCreate wires the views and dialogs,
 * then starts independent requests for the answer, the first comment page, two sets of report
 * reasons and the ads. Each one fills its part of the screen when it returns. The fetched
 * AskBaseListItem is stored in detail and updated in place by the like and collect handlers. When
 * the screen closes, detail's praise and collection flags and counts go back to the caller as the
 * activity result. Comments live in list, which is shared with AnswerDetailAdapter; they are
 * replaced on reload and appended by pull-up paging.
 */
package com.zennolor.mobile.jrlm.activity.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.activity.user.UserPreviewAcitivty;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.ask.AnswerDetailAdapter;
import com.zennolor.mobile.jrlm.adapter.ask.AskAdapter;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.AnswerDetailListItem;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.ask.AnswerCommentList;
import com.zennolor.mobile.jrlm.entity.ask.AskBaseListItem;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.listener.OnTextListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.CommentDialog;
import com.zennolor.mobile.jrlm.ui.SeeQuestionDialog;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.SelectDialog;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.ui.detail.ADView;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.MyStringBuilder;
import com.zennolor.mobile.jrlm.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * Builds on PtrActivity, which supplies item_recy, handler and the refresh callbacks used below;
 * the Can* and get*Data methods are its hooks.
 */
public class AnswerDetailActivity extends PtrActivity {
    private RelativeLayout rl_back, rl_more;
    private TextView adTitle, title;
    private TextView user_name, date, des, text_right, fav_count;
    private TextView all_comment, like_count;
    /**
     * Int copies of the praise and collection counts, parsed in setData and then stepped by one
     * after each successful toggle, so the labels update without refetching the answer.
     */
    private int likeCount = 0, favCount = 0;
    private SkinCompatCircleImageView user_head;
    private ImageView vip, like_ico, collect_ico;
    private LinearLayout rl_ad, write_pinglun, ll_no_comment;
    private View headerView;
    private ADView adView1, adView2, adView3;
    private RecyclerView recy_content;
    private AskAdapter askAdapter;
    private TextView comment_count;
    private RelativeLayout rl_report;
    /**
     * scDialog offers delete or report on a single comment and ansScDialog offers report on the
     * answer itself; each gets the action label and a position when shown.
     */
    private SelectCardDialog scDialog, topDialog, ansScDialog;
    private SelectDialog selectDialog, ansSelectDialog;
    private SeeQuestionDialog seeQuestionDialog;
    private LinearLayout like_click, comment_click, collect_click, click_share;
    private AnswerDetailAdapter adapter;
    /**
     * Report reasons for comments and for the answer, built once in onCreate and reused each time
     * a report dialog opens.
     */
    private List<SelectItem> selectList, ansSelectList;
    /**
     * Backing list of AnswerDetailAdapter; handleData mutates it and notifyDataSetChanged must
     * follow for the RecyclerView to redraw.
     */
    private List<AnswerDetailListItem> list;
    private AlertDialog alertDialog;
    private CommentDialog cDialog;
    /**
     * Paging state from the last comment response; getPullupData asks for pageIndex + 1 and stops
     * once pageIndex equals totalPage.
     */
    private int totalPage, totalCount;
    private int pageIndex = 1;
    /**
     * Both come from the launching Intent and default to 0 when absent; questionId 0 hides the
     * jump to the question in the menu.
     */
    private int answerId, questionId;
    /**
     * Null until the answer request succeeds, so every handler that reads it checks for null first
     * or runs only after setData.
     */
    private AskBaseListItem detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the answer has loaded there is no state to hand back, so the screen
                // closes without setting a result.
                if (detail == null) {
                    AnswerDetailActivity.this.finish();
                    return;
                }
                // Returns the current like and collect state so the caller can update its own row
                // without reloading; onBackPressed sends the same four extras.
                Intent mIntent = new Intent();
                mIntent.putExtra("ifSelfPraise", detail.getIfSelfPraise());
                mIntent.putExtra("ifSelfCollection", detail.getIfSelfCollection());
                mIntent.putExtra("praiseNum", detail.getPraiseNum());
                mIntent.putExtra("collectionNum", detail.getCollectionNum());
                // 设置结果，并进行传送
                AnswerDetailActivity.this.setResult(RESULT_OK, mIntent);
                AnswerDetailActivity.this.finish();
            }
        });
        answerId = getIntent().getIntExtra("answerId", 0);
        questionId = getIntent().getIntExtra("questionId", 0);
        title = findViewById(R.id.title);
        rl_report = findViewById(R.id.rl_report);
        text_right = findViewById(R.id.text_right);
        text_right.setVisibility(View.GONE);
        rl_report.setVisibility(View.VISIBLE);
        click_share = findViewById(R.id.click_share);
        click_share.setVisibility(View.GONE);
        like_click = findViewById(R.id.like_click);
        like_ico = findViewById(R.id.like_ico);
        like_count = findViewById(R.id.like_count);
        comment_click = findViewById(R.id.comment_click);
        comment_count = findViewById(R.id.comment_count);
        collect_click = findViewById(R.id.collect_click);
        collect_ico = findViewById(R.id.collect_ico);
        fav_count = findViewById(R.id.fav_count);
        list = new ArrayList<>();
        adapter = new AnswerDetailAdapter(this, list);
        // The answer body, ads and no-comment placeholder live in one header view ahead of the
        // comments, so comment rows start at adapter position 1.
        headerView = LayoutInflater.from(this).inflate(R.layout.answer_detail_header, null);
        user_head = headerView.findViewById(R.id.user_head);
        user_name = headerView.findViewById(R.id.user_name);
        vip = headerView.findViewById(R.id.vip);
        des = headerView.findViewById(R.id.des);
        rl_more = headerView.findViewById(R.id.rl_more);
        date = headerView.findViewById(R.id.date);
        recy_content = headerView.findViewById(R.id.recy_content);
        ll_no_comment = headerView.findViewById(R.id.ll_no_comment);
        all_comment = headerView.findViewById(R.id.all_comment);
        rl_ad = headerView.findViewById(R.id.rl_ad);
        // Three ad slots are always added; getAD fills only as many as the server returns, and the
        // rest stay as created.
        adView1 = new ADView(this);
        rl_ad.addView(adView1);
        adView2 = new ADView(this);
        rl_ad.addView(adView2);
        adView3 = new ADView(this);
        rl_ad.addView(adView3);
        // The header has to be attached before the adapter is set on item_recy, so the first
        // layout already includes it.
        adapter.addHeaderView(headerView);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        item_recy.setFocusableInTouchMode(false);
        seeQuestionDialog = new SeeQuestionDialog(this);
        scDialog = new SelectCardDialog(this);
        topDialog = new SelectCardDialog(this);
        ansScDialog = new SelectCardDialog(this);
        selectList = new ArrayList<>();
        ansSelectList = new ArrayList<>();
        alertDialog = new AlertDialog(this);
        alertDialog.setTitle("提示");
        alertDialog.setConfirmText("确认");
        alertDialog.setCancelText("取消");
        write_pinglun = findViewById(R.id.write_pinglun);
        write_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A serialId of 0 marks a top-level comment; the true flag scrolls to the first
                // comment row once the dialog opens.
                if (isLogin())
                    showAddComment(getString(R.string.write_paper), 0, true);
            }
        });
        cDialog = new CommentDialog(this);
        // CommentDialog reports back the typed text together with the serialId it was shown with,
        // so replies and top-level comments share one send path.
        cDialog.setOnTextListener(new OnTextListener() {
            @Override
            public void onReceivedText(String text, int serialId) {
                addComment(text, serialId);
            }
        });

        user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a profile is skipped for the logged-in user's own answer; the wrapper is
                // flagged as a request before it is passed to UserPreviewAcitivty.
                if (detail != null && detail.getUserBean().getUserId() != TodaysApplication.getInstance().getUser_2().getUserId()) {
                    Intent intent1 = new Intent(AnswerDetailActivity.this, UserPreviewAcitivty.class);
                    final InterestedVips vips = new InterestedVips();
                    vips.setRequest(true);
                    vips.setUserBean(detail.getUserBean());
                    intent1.putExtra("userInfo", vips);
                    startActivity(intent1);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (isLogin()) {
                    // Tapping a comment starts a reply to its author, passing that comment's id as
                    // serialId; a tap on the user's own comment does nothing.
                    if (TodaysApplication.getInstance().getUser_2().getUserId() != list.get(position).getUserBean().getUserId())
                        showAddComment("回复：" + list.get(position).getUserBean().getUserName(), list.get(position).getId(), false);
                }
            }
        });

        adapter.setDeleteListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int pos) {
                if (isLogin()) {
                    // The same dialog carries a different label: delete for the user's own
                    // comment, report for anyone else's.
                    if (TodaysApplication.getInstance().getUser_2().getUserId() == list.get(pos).getUserBean().getUserId())
                        scDialog.show(getString(R.string.delete), pos);
                    else
                        scDialog.show(getString(R.string.report), pos);
                }
            }
        });

        rl_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a questionId the second option is left as an empty label and the dialog
                // receives 0 instead of 1.
                if (questionId == 0)
                    seeQuestionDialog.show(getString(R.string.back_index), "", 0);
                else
                    seeQuestionDialog.show(getString(R.string.back_index), getString(R.string.see_que), 1);
            }
        });

        scDialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int pos) {
                // Ownership is checked again here, because the dialog only returns the position;
                // the owner gets a delete confirmation and anyone else gets a reason picker.
                if (TodaysApplication.getInstance().getUser_2().getUserId() == list.get(pos).getUserBean().getUserId()) {
                    alertDialog.show("确认删除？", pos);
                } else {
                    // With no report reasons cached nothing opens, so reporting a comment silently
                    // does nothing.
                    if (selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            // The SelectItem objects are reused across dialogs, so the ticks from
                            // a previous report are cleared before a new SelectDialog is built
                            // over them.
                            selectList.get(i).isSelected = false;
                        }
                        selectDialog = new SelectDialog(AnswerDetailActivity.this, selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                        selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                            @Override
                            public void onClick(View v, ArrayList<Integer> selectId, int viewId) {
                                if (selectDialog.isShowing())
                                    selectDialog.dismiss();
                                // Joins the chosen reason ids with commas in selection order; for
                                // example, picking reasons whose ids are 3 and 8 gives "3,8", and
                                // an empty selection gives "".
                                String ids = "";
                                for (int i = 0; i < selectId.size(); i++) {
                                    if (i == 0) {
                                        ids += selectList.get(selectId.get(i)).id;
                                    } else {
                                        ids += "," + selectList.get(selectId.get(i)).id;
                                    }
                                }
                                // viewId is used as an index into list, matching the position
                                // handed to selectDialog.show.
                                reportHim(list.get(viewId).getId(), ids);
                            }
                        });
                        selectDialog.show(pos);
                    }
                }
            }
        });

        seeQuestionDialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int pos) {
                // Option 1 goes to MainActivity and option 2 opens AskDetailActivity for this
                // questionId; any other value is ignored.
                if (pos == 1) {
                    Intent intentMeeting = new Intent(AnswerDetailActivity.this, MainActivity.class);
                    startActivity(intentMeeting);
                }
                if (pos == 2) {
                    Intent intent = new Intent();
                    intent.setClass(AnswerDetailActivity.this, AskDetailActivity.class);
                    intent.putExtra("questionId", questionId);
                    startActivity(intent);
                }
            }
        });

        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report menu for the answer opens only when logged in and after detail has
                // loaded, because reportAns reads the answer id from detail.
                if (isLogin() && detail != null)
                    ansScDialog.show(getString(R.string.report), 0);
            }
        });

        ansScDialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int pos) {
                // Same reset-and-join flow as the comment report, but over the answer reasons, and
                // the joined ids go to reportAns.
                if (ansSelectList.size() > 0) {
                    for (int i = 0; i < ansSelectList.size(); i++) {
                        ansSelectList.get(i).isSelected = false;
                    }
                    ansSelectDialog = new SelectDialog(AnswerDetailActivity.this, ansSelectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                    ansSelectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                        @Override
                        public void onClick(View v, ArrayList<Integer> selectId, int viewId) {
                            if (ansSelectDialog.isShowing())
                                ansSelectDialog.dismiss();
                            String ids = "";
                            for (int i = 0; i < selectId.size(); i++) {
                                if (i == 0) {
                                    ids += ansSelectList.get(selectId.get(i)).id;
                                } else {
                                    ids += "," + ansSelectList.get(selectId.get(i)).id;
                                }
                            }
                            reportAns(ids);
                        }
                    });
                    ansSelectDialog.show();
                }
            }
        });

        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(final int viewId) {
                //删除留言
                RequestCenter.answerDelComment(AnswerDetailActivity.this, list.get(viewId).getId(), new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers respoHeaders, Object respoObj) {
                        JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                        if (jsonFromServer.code != 200) {
                            showToast("删除失败");
                        } else {
                            showToast("删除成功");
                            // After a successful delete the first page is reloaded instead of
                            // removing the row locally, which also resets paging and the comment
                            // count.
                            getComment(true);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast("删除异常");
                    }

                });
            }
        });

        like_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null)
                    return;
                // The requested state is the opposite of the current flag: 1 becomes 0, and
                // anything else, including 0, becomes 1.
                int ifpratice = detail.getIfSelfPraise();
                if (ifpratice == 1)
                    ifpratice = 0;
                else
                    ifpratice = 1;
                // Liking works either way; the NoLogin variant sends the same toggle through a
                // separate request.
                if (isLoginNoLogin()) {
                    askGivePraise(detail.getAnswerId(), ifpratice);
                } else {
                    askGivePraiseNoLogin(detail.getAnswerId(), ifpratice);
                }
            }
        });

        collect_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs a login, unlike liking, and it uses the same flip of the
                // current flag.
                if (isLogin() && detail != null) {
                    int ifcollection = detail.getIfSelfCollection();
                    if (ifcollection == 1)
                        ifcollection = 0;
                    else
                        ifcollection = 1;
                    askGiveCollection(detail.getAnswerId(), ifcollection);
                }
            }
        });

        // The requests below are started together and complete independently, so the comment list
        // can appear before the answer header is filled.
        if (isLoginNoLogin()) {
            getAnswer();
        } else {
            getAnswerNoLogin();
        }
        getComment(false);
        getReportList();
        getAnsReportList();
        getAD();
    }

    private void getAD() {
        // A failed ad request is ignored and leaves the ad slots as they were created.
        RequestCenter.getAD(this, TodaysApplication.getInstance().getLocation(), 3, 3, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code == 200 && ((List<AD>) jsonFromServer.data).size() > 0) {
                    List<AD> ls = (List<AD>) jsonFromServer.data;
                    // Duplicates by id are removed only when there is more than one ad.
                    if (ls.size() > 1)
                        ls = removeItem(ls);
                    // At most three ads are shown; extra entries past index 2 are skipped.
                    for (int i = 0; i < ls.size(); i++) {
                        if (i == 0)
                            adView1.initView(ls.get(i));
                        if (i == 1)
                            adView2.initView(ls.get(i));
                        if (i == 2)
                            adView3.initView(ls.get(i));
                    }

                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }

        });
    }

    /**
     * Keys the ads by id, so a later entry replaces an earlier one with the same id; ids 5, 7, 5
     * give two ads. The output follows HashMap iteration order, not the server order.
     */
    private List<AD> removeItem(List<AD> ls) {
        HashMap<Object, AD> map = new HashMap<>();
        for (int i = 0; i < ls.size(); i++) {
            map.put(ls.get(i).getId(), ls.get(i));
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Only a 200 response stores detail and fills the header; other codes leave the screen as it
     * was without a message.
     */
    private void getAnswer() {
        RequestCenter.getAnswer(this, answerId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code == 200) {
                    detail = (AskBaseListItem) jsonFromServer.data;
                    setData();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("加载异常");
            }

        });
    }

    /**
     * Same as getAnswer but through the request used when isLoginNoLogin is false; onCreate picks
     * between them.
     */
    private void getAnswerNoLogin() {
        RequestCenter.getAnswerNoLogin(this, answerId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code == 200) {
                    detail = (AskBaseListItem) jsonFromServer.data;
                    setData();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("加载异常");
            }

        });
    }

    /**
     * Fills the header from detail; it runs again after a login reload, so each visibility is set
     * both ways.
     */
    private void setData() {
        title.setText(detail.getAmsQuestionBean().getQuestionTitle());
        // The report arrow is hidden on the user's own answer.
        if (TodaysApplication.getInstance().getUser_2().getUserId() == detail.getUserBean().getUserId()) {
            rl_more.setVisibility(View.GONE);
        } else {
            rl_more.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(detail.getUserBean().getUserImge()))
            ImageLoadUtil.displayImage(this, detail.getUserBean().getUserImge(), user_head, GlideOption.getInstance().getOption());
        user_name.setText(detail.getUserBean().getUserName());
        if (detail.getUserBean().isASKVip()) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.getUserBean().getDescribe())) {
            des.setText(detail.getUserBean().getDescribe());
            des.setVisibility(View.VISIBLE);
        } else {
            des.setVisibility(View.GONE);
        }
        // The answer body is a list of content parts, shown in a nested RecyclerView with its own
        // AskAdapter.
        askAdapter = new AskAdapter(this, detail.getContentList());
        recy_content.setAdapter(askAdapter);
        recy_content.setLayoutManager(new LinearLayoutManager(this));

        // The creation timestamp is formatted as year/month/day through Utils.stampToDate.
        date.setText(Utils.stampToDate(detail.getAnswerCreatedTime(), "yyyy/MM/dd"));
        like_count.setText(detail.getPraiseNum());
        // Counts arrive as strings; the parsed values seed likeCount and favCount for the toggle
        // handlers.
        likeCount = Integer.parseInt(detail.getPraiseNum());
        comment_count.setText(detail.getCommentNum());
        fav_count.setText(detail.getCollectionNum());
        favCount = Integer.parseInt(detail.getCollectionNum());

        // The like icon and text colour follow whether the current user has already praised the
        // answer.
        if (detail.getIfSelfPraise() == 1) {
            like_ico.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.ico_like));
            like_count.setTextColor(SkinCompatResources.getColor(this, R.color.main_color));
        } else {
            like_ico.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.ico_like_gray));
            like_count.setTextColor(SkinCompatResources.getColor(this, R.color.gray_one));
        }

        if (detail.getIfSelfCollection() == 1) {
            collect_ico.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.ico_fav_red));
        }
    }

    /**
     * Always loads page 1 with 10 items, replacing the list; refresh is true after posting or
     * deleting so the view jumps to the first comment.
     */
    private void getComment(final boolean refresh) {
        RequestCenter.answerCommentList(AnswerDetailActivity.this, answerId, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                // 200 carries a page, 201 means there are no comments, and any other code or a
                // failure shows the empty placeholder while keeping the current list.
                switch (jsonFromServer.code) {
                    case 200:
                        ll_no_comment.setVisibility(View.GONE);
                        // The server's page number and page count reset paging, so pull-up
                        // continues from the page just loaded.
                        pageIndex = ((AnswerCommentList) jsonFromServer.data).getPageNum();
                        totalPage = ((AnswerCommentList) jsonFromServer.data).getPages();
                        totalCount = ((AnswerCommentList) jsonFromServer.data).getTotal();
                        comment_count.setText(String.valueOf(totalCount));
                        // Passing true clears list before the new page is added.
                        handleData(((AnswerCommentList) jsonFromServer.data).getList(), true);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        if (refresh) {
                            // Two nested delays, 100 ms then 10 ms, give the adapter time to lay
                            // out the new rows before scrolling to position 1, the first comment
                            // below the header.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            item_recy.scrollToPosition(1);
                                        }
                                    }, 10);
                                }
                            }, 100);
                        }
                        break;
                    // The list is emptied and the count set to 0, so a deleted last comment
                    // disappears.
                    case 201:
                        comment_count.setText(String.valueOf(0));
                        list.clear();
                        adapter.notifyDataSetChanged();
                        ll_no_comment.setVisibility(View.VISIBLE);
                        refreshComplete();
                        break;
                    // Unlike 201, the stale list stays and only the placeholder is shown.
                    default:
                        ll_no_comment.setVisibility(View.VISIBLE);
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ll_no_comment.setVisibility(View.VISIBLE);
                refreshComplete();
            }
        });
    }

    /**
     * Prepares the coloured reply text for type 2 comments and either replaces list (flag true) or
     * appends to it (flag false).
     */
    private void handleData(List<AnswerDetailListItem> comments, boolean flag) {
        List<AnswerDetailListItem> ls = new ArrayList<>();
        for (AnswerDetailListItem item : comments) {
            // Other comment types are added as they are.
            if (item.getCommentType() == 2) {
                MyStringBuilder builder = new MyStringBuilder(item.getContent());
                if (!TextUtils.isEmpty(item.getReplyUser())) {
                    // Pattern.quote makes the reply user's name match literally, so characters
                    // such as dots or brackets in a name are not read as regex syntax.
                    Pattern p = Pattern.compile(Pattern.quote(item.getReplyUser()));
                    // 获取 matcher 对象
                    Matcher m = p.matcher(item.getContent());
                    // Every occurrence of the name is coloured; with replyUser "Tom" and content
                    // "Tom: hi Tom", the spans cover 0 to 3 and 8 to 11.
                    while (m.find()) {
                        builder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.main_color)), m.start(), m.start() + item.getReplyUser().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    item.setBuilder(builder);
                } else {
                    // A reply without a reply user is turned into type 1, so the adapter does not
                    // look for a builder that was never set.
                    item.setCommentType(1);
                }
                ls.add(item);
            } else {
                ls.add(item);
            }
        }
        // The new items are built in a separate list first, so list is cleared only after all of
        // them are processed.
        if (flag) //刷新
            list.clear();
        list.addAll(ls);
    }

    private void getReportList() {
        // Reads the cached reasons for comment reports; a null or empty cache leaves selectList
        // empty, and the report dialog then never opens.
        List<ServerListItem> items = TodaysApplication.getInstance().getReportReasonList("reportASK_COM");
        SelectItem item1;
        if (items != null && items.size() > 0) {
            for (ServerListItem item : items) {
                item1 = new SelectItem();
                item1.id = item.getId();
                item1.isSelected = false;
                item1.name = item.getMessage();
                selectList.add(item1);
            }
        }
    }

    /**
     * id is the comment id; ids is the comma-joined reason list. A non-200 reply shows the
     * server's own message.
     */
    private void reportHim(int id, String ids) {
        RequestCenter.reportComment(this, id, ids, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code != 200) {
                    showToast(jsonFromServer.msg);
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
     * Same as getReportList but with the answer-report key, filling ansSelectList.
     */
    private void getAnsReportList() {
        List<ServerListItem> items = TodaysApplication.getInstance().getReportReasonList("reportASK_ANS");
        SelectItem item1;
        if (items != null && items.size() > 0) {
            for (ServerListItem item : items) {
                item1 = new SelectItem();
                item1.id = item.getId();
                item1.isSelected = false;
                item1.name = item.getMessage();
                ansSelectList.add(item1);
            }
        }
    }

    /**
     * Uses detail's answer id, which is why the menu that leads here requires detail to be loaded.
     */
    private void reportAns(String ids) {
        RequestCenter.reportAnswer(this, detail.getAnswerId(), ids, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code != 200) {
                    showToast(jsonFromServer.msg);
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
     * hint becomes the dialog prompt and serialId is handed back with the text; flag scrolls to
     * the first comment row.
     */
    private void showAddComment(String hint, int serialId, boolean flag) {
        InputMethodManager
                m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it is up when the comment dialog appears.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        cDialog.show(hint, serialId);
        if (flag) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item_recy.scrollToPosition(1);
                }
            }, 10);
        }
    }

    /**
     * The dialog is closed before sending, and again on success in case it was reopened meanwhile;
     * a failure keeps nothing, so the text must be retyped.
     */
    private void addComment(String text, int serialId) {
        if (cDialog.isShowing())
            cDialog.dismiss(true);
        RequestCenter.answerAddComment(this, answerId, text, serialId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code != 200) {
                    showToast(jsonFromServer.msg);
                } else {
                    showToast("发布成功");
                    if (cDialog.isShowing())
                        cDialog.dismiss(true);
                    // Reloading page 1 shows the new comment, updates the count and scrolls to the
                    // list.
                    getComment(true);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("发布异常");
            }
        });
    }

    /**
     * status is the target state: 1 likes, 0 removes the like. The UI changes only after a 200,
     * and a failure changes nothing.
     */
    private void askGivePraise(int answerId, final int status) {
        RequestCenter.askGivePraise(this, answerId, 1, status, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code == 200) {
                    if (status == 0) {
                        like_ico.setImageDrawable(SkinCompatResources.getDrawable(AnswerDetailActivity.this, R.drawable.ico_like_gray));
                        like_count.setTextColor(SkinCompatResources.getColor(AnswerDetailActivity.this, R.color.gray_one));
                        // Steps the local count rather than refetching; for example, unliking at
                        // 12 shows 11 and also writes "11" back into detail for the activity
                        // result.
                        likeCount--;
                        like_count.setText(String.valueOf(likeCount));
                        detail.setIfSelfPraise(0);
                        detail.setPraiseNum(String.valueOf(likeCount));
                    } else {
                        like_ico.setImageDrawable(SkinCompatResources.getDrawable(AnswerDetailActivity.this, R.drawable.ico_like));
                        like_count.setTextColor(SkinCompatResources.getColor(AnswerDetailActivity.this, R.color.main_color));
                        likeCount++;
                        like_count.setText(String.valueOf(likeCount));
                        detail.setIfSelfPraise(1);
                        detail.setPraiseNum(String.valueOf(likeCount));
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * Same success handling as askGivePraise, reached when isLoginNoLogin is false.
     */
    private void askGivePraiseNoLogin(int answerId, final int status) {
        RequestCenter.askGivePraiseNoLogin(this, answerId, 1, status, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code == 200) {
                    if (status == 0) {
                        like_ico.setImageDrawable(SkinCompatResources.getDrawable(AnswerDetailActivity.this, R.drawable.ico_like_gray));
                        like_count.setTextColor(SkinCompatResources.getColor(AnswerDetailActivity.this, R.color.gray_one));
                        likeCount--;
                        like_count.setText(String.valueOf(likeCount));
                        detail.setIfSelfPraise(0);
                        detail.setPraiseNum(String.valueOf(likeCount));
                    } else {
                        like_ico.setImageDrawable(SkinCompatResources.getDrawable(AnswerDetailActivity.this, R.drawable.ico_like));
                        like_count.setTextColor(SkinCompatResources.getColor(AnswerDetailActivity.this, R.color.main_color));
                        likeCount++;
                        like_count.setText(String.valueOf(likeCount));
                        detail.setIfSelfPraise(1);
                        detail.setPraiseNum(String.valueOf(likeCount));
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * status 1 collects and 0 uncollects; on 200 the icon, favCount and detail are updated
     * together, as with likes.
     */
    private void askGiveCollection(int answerId, final int status) {
        RequestCenter.askGiveCollection(this, answerId, status, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers respoHeaders, Object respoObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                if (jsonFromServer.code == 200) {
                    if (status == 0) {
                        collect_ico.setImageDrawable(SkinCompatResources.getDrawable(AnswerDetailActivity.this, R.drawable.ico_fav));
                        favCount--;
                        fav_count.setText(String.valueOf(favCount));
                        detail.setIfSelfCollection(0);
                        detail.setCollectionNum(String.valueOf(favCount));
                    } else {
                        collect_ico.setImageDrawable(SkinCompatResources.getDrawable(AnswerDetailActivity.this, R.drawable.ico_fav_red));
                        favCount++;
                        fav_count.setText(String.valueOf(favCount));
                        detail.setIfSelfCollection(1);
                        detail.setCollectionNum(String.valueOf(favCount));
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    @Override
    public boolean CanDoRefresh() {
        // Pull-down refresh is off; comments reload only through getComment.
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once at least one full page of 10 is present; with 7 comments
        // it stays off.
        return list.size() >= 10;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public void getPulldownData() {
    }

    @Override
    public void getPullupData() {
        // When the last loaded page is the final one, the end state is posted after 200 ms instead
        // of making a request.
        if (pageIndex == totalPage) {
            //没有下一页
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // Asks for the page after pageIndex, with the same size of 10 as getComment.
            RequestCenter.answerCommentList(AnswerDetailActivity.this, answerId, pageIndex + 1, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers respoHeaders, Object respoObj) {
                    JsonFromServer jsonFromServer = (JsonFromServer) respoObj;
                    switch (jsonFromServer.code) {
                        case 200:
                            // pageIndex moves only on success, so a failed page is requested again
                            // on the next pull.
                            pageIndex = ((AnswerCommentList) jsonFromServer.data).getPageNum();
                            totalPage = ((AnswerCommentList) jsonFromServer.data).getPages();
                            // false appends to list instead of replacing it.
                            handleData(((AnswerCommentList) jsonFromServer.data).getList(), false);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        // 201 on a later page ends paging; other codes and failures report a
                        // load-more failure.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the answer is fetched again through the logged-in request, so
        // the per-user flags come from the new session.
        if (resultCode == LoginActivity.LOGIN_SUCCESS) {
            if (detail != null && TodaysApplication.getInstance().getUser_2().getUserId() == detail.getUserBean().getUserId()) {
                rl_more.setVisibility(View.GONE);
            } else {
                rl_more.setVisibility(View.VISIBLE);
            }
            // getAnswer calls setData, which sets rl_more again from the refreshed detail.
            getAnswer();
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the back button in the title bar: nothing is set until detail has loaded.
        if (detail == null) {
            super.onBackPressed();
            return;
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("ifSelfPraise", detail.getIfSelfPraise());
        mIntent.putExtra("ifSelfCollection", detail.getIfSelfCollection());
        mIntent.putExtra("praiseNum", detail.getPraiseNum());
        mIntent.putExtra("collectionNum", detail.getCollectionNum());
        // 设置结果，并进行传送
        setResult(RESULT_OK, mIntent);
        super.onBackPressed();
    }
}
