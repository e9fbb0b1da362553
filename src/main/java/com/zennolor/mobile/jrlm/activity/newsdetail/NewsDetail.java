/*
 * Shows one news article as a single scrolling RecyclerView: the adapter's header views stack the
 * article web page, a five-comment preview, three ad slots, related articles and a title row above
 * a paged list of recommended articles. A "net" 200 event starts loading related articles (whose
 * response then fetches the article audio), the comment preview, the first recommendation page and
 * the report reasons. Comment actions pass through CommentDialog, SelectCardDialog, AlertDialog
 * and SelectDialog into requests, and a successful add or delete reloads the comments and scrolls
 * to them. The comment rows in `list` are shared by position with HeadCommentView and the dialogs.
 * A MediaPlayer plays the audio and is prepared again after each stop.
 */
package com.zennolor.mobile.jrlm.activity.newsdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.adapter.NewsListAdapter;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.entity.ListComment;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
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
import com.zennolor.mobile.jrlm.ui.detail.ADView;
import com.zennolor.mobile.jrlm.ui.detail.HeadCommentView;
import com.zennolor.mobile.jrlm.ui.detail.HeadRalativeView;
import com.zennolor.mobile.jrlm.ui.detail.HeadWebView;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.PixelUtils;

public class NewsDetail extends BaseDetail implements View.OnClickListener {
    private RecyclerView item_recy;
    private NewsListAdapter nAdapter;
    private LinearLayoutManager manager;
    private LinearLayout main_area;
    private LinearLayout write_pinglun;
    private CommentDialog cDialog;
    private HeadCommentView headCommentView;
    private HeadRalativeView headRalativeView;
    private HeadWebView headWebView;
    private ADView adView1;
    private ADView adView2;
    private ADView adView3;
    private FrameLayout video_fullView;
    /**
     * Comment total reported by the server; handleCommentData uses it to choose the last row: the
     * empty row for 0, an end footer for 1 to 5, an open footer above 5.
     */
    private int totalCount;
    /**
     * Related articles shown by headRalativeView; its click positions index into this list.
     */
    private List<NewsListItem> newsList;
    /**
     * Comment rows shared with HeadCommentView: the header row at index 0, then the comments, then
     * either the empty row or the footer. Positions from comment clicks, delete and report all
     * index into it.
     */
    private List<Comment> list;
    private View titleView;
    /**
     * Three marker rows reused on every reload; initView gives them item types 2, 0 and 3.
     */
    private Comment header, empty, footer;
    /**
     * The adapter's own data list, so it is only cleared and refilled in place before
     * notifyDataSetChanged, never replaced.
     */
    private List<NewsListItem> newNewsList;
    /**
     * Last recommendation page loaded, always overwritten by the server's current page;
     * getPullupData compares it with totalPage.
     */
    private int pageIndex = 1;
    private int totalPage;
    private SelectCardDialog scDialog;
    private AlertDialog alertDialog;
    private SelectDialog selectDialog;
    /**
     * Report reasons rebuilt by getReportReason; the indexes SelectDialog returns point into this
     * list, and it is empty until the reasons are loaded.
     */
    private List<SelectItem> selectList;
    private boolean sIsScrolling;//标记RecyclerView是否正在scroll中
    /**
     * Flag of a private MessageEvent aimed at this class that stops audio playback.
     */
    public static final int STOP_AUDIO = 1005;


    private MediaPlayer mediaPlayer;
    private ImageView voice;
    private RelativeLayout rl_voice_tip;
    private View voice_click;
    private AnimationDrawable drawable;
    /**
     * Audio URLs for the article; only the first one is played.
     */
    private List<String> mediaPath;
    private View loading_view;//载入中的加载页面
    private RelativeLayout alert_area;//加载界面的容器


    /**
     * Private messages are handled only when aimed at this class with STOP_AUDIO, and the early
     * return keeps them out of the "net" branch. A "net" event with 200 shows the content and
     * starts the loads, 404 shows the empty view, and any other flag shows the error view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.privateMsg) {
            if (event.clazz == NewsDetail.class && event.flag == STOP_AUDIO) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    // stop() leaves the player in a state where start() is not allowed;
                    // prepareAsync brings it back to prepared, so the next tap on the voice button
                    // can play again.
                    mediaPlayer.prepareAsync();
                }
            }
            return;
        }
        if (event.name.equals("net")) {
            switch (event.flag) {
                case 200://网络连接正常
                    alert_area.setVisibility(View.GONE);
                    main_area.setVisibility(View.VISIBLE);
                    // Each load reports back through its own callback, so the order of their
                    // results is not fixed.
                    getRelativePaper();
                    getCommentList(false);
                    getCoolList();
                    getReportReason();
                    break;
                case 404:
                    alert_area.setVisibility(View.VISIBLE);
                    main_area.setVisibility(View.INVISIBLE);
                    // The old child is removed first so the alert area holds only one state view
                    // at a time.
                    alert_area.removeAllViews();
                    alert_area.addView(empty_view, rParams);
                    break;
                default:
                    alert_area.setVisibility(View.VISIBLE);
                    main_area.setVisibility(View.INVISIBLE);
                    alert_area.removeAllViews();
                    alert_area.addView(error_view, rParams);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initView();
    }

    /**
     * Builds the dialogs, seeds the comment rows and the recommendation placeholder, adds the
     * adapter headers in a fixed order and wires the views. It starts only the ad request itself;
     * article data is requested from the "net" 200 event.
     */
    private void initView() {
        scDialog = new SelectCardDialog(NewsDetail.this);

        // Height equals the status bar height; used for the adapter's empty view below.
        LinearLayout.LayoutParams ll_status = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtils.getStatusBarHeight(this));
        alert_area = (RelativeLayout) findViewById(R.id.alert_area);
        /*默认界面*/
        loading_view = View.inflate(this, R.layout.default_content_view, null);
        // The loading view stays in alert_area until a "net" event swaps in the main area or an
        // empty or error view.
        alert_area.addView(loading_view, rParams);

        main_area = (LinearLayout) findViewById(R.id.main_area);
        // Retry reloads only the web header, not the comment or list requests.
        tv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headWebView.loadUrl();
            }
        });
        newsList = new ArrayList<>();
        list = new ArrayList<>();
        header = new Comment();
        header.setItemType(2);
        empty = new Comment();
        empty.setItemType(0);
        footer = new Comment();
        footer.setItemType(3);
        // Header plus empty row, so the comment block can draw before any comment arrives.
        list.add(header);
        list.add(empty);
        newNewsList = new ArrayList<>();
        // setDefault puts one type 10 placeholder into the adapter's list; the first refresh
        // through handleData clears it.
        setDefault();

        nAdapter = new NewsListAdapter(this, newNewsList);

        View emptyView = new View(this);
        emptyView.setLayoutParams(ll_status);
        emptyView.setBackgroundColor(SkinCompatResources.getColor(NewsDetail.this, R.color.white_bg));
        nAdapter.setEmptyView(emptyView);

        nAdapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        nAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getPullupData();
            }
        });
        // Load-more stays off until checkLoadMore sees at least 10 items.
        nAdapter.getLoadMoreModule().setEnableLoadMore(false);

        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        headWebView = new HeadWebView(this, url);
        headWebView.setWebChromeClient(this);
        headWebView.setWebviewClient(this);
        headWebView.setVideoView(video_fullView);
        headWebView.setImageList(item.getImageList());
        // Header order matters: getHeight and showAddComment assume the web view is at the top
        // with the comment view right below it.
        nAdapter.addHeaderView(headWebView);

        titleView = View.inflate(this, R.layout.title, null);

        headCommentView = new HeadCommentView(this, list);
        nAdapter.addHeaderView(headCommentView);

        adView1 = new ADView(this);
        nAdapter.addHeaderView(adView1);
        adView2 = new ADView(this);
        nAdapter.addHeaderView(adView2);
        adView3 = new ADView(this);
        nAdapter.addHeaderView(adView3);

        // getRelativePaper later removes and re-adds titleView so that the related block sits just
        // above it.
        nAdapter.addHeaderView(titleView);

        alertDialog = new AlertDialog(this);
        alertDialog.setTitle("提示");
        alertDialog.setConfirmText("确认");
        alertDialog.setCancelText("取消");
        selectList = new ArrayList<>();
        item_recy = (RecyclerView) findViewById(R.id.item_recy);
        manager = new LinearLayoutManager(this);
        item_recy.setLayoutManager(manager);
        item_recy.setAdapter(nAdapter);
        write_pinglun = (LinearLayout) findViewById(R.id.write_pinglun);
        write_pinglun.setOnClickListener(this);
        cDialog = new CommentDialog(this);
        comment_click = (LinearLayout) findViewById(R.id.comment_click);
        voice = (ImageView) findViewById(R.id.voice);

        rl_voice_tip = (RelativeLayout) findViewById(R.id.rl_voice_tip);
        voice_click = findViewById(R.id.voice_click);
        // The player starts idle; getVoicePath sets its data source.
        mediaPlayer = new MediaPlayer();
        // Runs after the dialogs, adapter, RecyclerView and player exist, since it attaches
        // listeners to all of them; drawable is set afterwards, but only callbacks that run later
        // use it.
        setListener();
        // The cast requires the voice icon's background to be an AnimationDrawable; it runs during
        // playback, and frame 0 is shown when stopped.
        drawable = (AnimationDrawable) voice.getBackground();
        initialButtons();
        getAD();
    }

    private void initialButtons() {
        voice_click.setOnClickListener(this);
        // Kept disabled until onPrepared, so start() is never tapped on an unprepared player.
        voice_click.setEnabled(false);
    }

    /**
     * 获取广告
     */
    private void getAD() {
        // Fills up to three ad slots in order; ads past the third are ignored, and slots with no
        // ad are left as they were.
        RequestCenter.getAD(this, TodaysApplication.getInstance().getLocation(), 3, 3, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseData) {
                JsonFromServer jfs = (JsonFromServer) responseData;
                if (jfs.code == 200) {
                    List<AD> adList = (List<AD>) jfs.data;
                    if (adList.size() > 0) {
                        List<AD> newAdList = adList;
                        // After de-duplication, ids [7, 7, 9] leave two ads, so adView1 and
                        // adView2 are filled and adView3 is untouched.
                        if (adList.size() > 1) {//除去重复id
                            newAdList = removeItem(adList);
                        }
                        for (int i = 0; i < newAdList.size(); i++) {
                            if (i == 0) {
                                adView1.initView(newAdList.get(i));
                            }
                            if (i == 1) {
                                adView2.initView(newAdList.get(i));
                            }
                            if (i == 2) {
                                adView3.initView(newAdList.get(i));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * Keeps one ad per id, the last one seen, since put replaces the earlier value. HashMap
     * iteration order is unspecified, so the slot order need not match the server's order.
     */
    private List<AD> removeItem(List<AD> list) {
        HashMap<Object, AD> maps = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            maps.put(list.get(i).getId(), list.get(i));
        }
        return new ArrayList<>(maps.values());
    }

    private void setListener() {
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int position) {
                // position comes from scDialog through alertDialog.show and indexes `list`. On
                // success the comments are reloaded and scrolled into view.
                RequestCenter.delComment(NewsDetail.this, list.get(position).getCommentId(), list.get(position).getUserId(), new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseData) {
                        JsonFromServer jfs = (JsonFromServer) responseData;
                        if (jfs.code == 200) {
                            showToast("删除成功");
                            refresh();
                            getCommentList(true);
                        } else {
                            showToast("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast("删除异常");
                    }
                });
            }
        });
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滑动时暂停图片加载，停止滑动后恢复加载
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling) {
                            // Glide rejects requests for a destroyed activity, so the calls are
                            // guarded; requests resume only if a scroll had paused them.
                            if (!isDestroyed()) {
                                Glide.with(NewsDetail.this).resumeRequests();
                            }
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        if (!isDestroyed()) {
                            Glide.with(NewsDetail.this).pauseRequests();
                        }
                        break;
                }
            }
        });
        comment_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scroll to the top first, then after 10 ms offset by getHeight(); the delay lets
                // the first scroll lay out so the measured offset applies from the top.
                item_recy.scrollToPosition(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item_recy.scrollBy(0, getHeight());
                    }
                }, 10);
            }
        });
        cDialog.setOnTextListener(new OnTextListener() {
            @Override
            public void onReceivedText(String text, int id) {
                addComment(text, id);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                voice.setVisibility(View.VISIBLE);
                // The tip appears only while the application flag is 0; the first voice tap sets
                // it to 1.
                if (TodaysApplication.getInstance().getIsVoiceTipShow() == 0) {
                    rl_voice_tip.setVisibility(View.VISIBLE);
                }
                voice_click.setEnabled(true);
                // Preparation ends any animation and resets the icon to frame 0, so a re-prepare
                // after stop also clears the playing look.
                drawable.stop();
                drawable.selectDrawable(0);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                drawable.stop();
                drawable.selectDrawable(0);
                try {
                    // stop plus prepareAsync readies the player to play again from the start on
                    // the next tap; state errors are caught and printed.
                    mediaPlayer.stop();
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                NewsListItem item = newNewsList.get(position);
                // Type 0 does nothing, type 4 opens PicDetail, and every other type opens a new
                // NewsDetail carrying the item.
                switch (newNewsList.get(position).getItemType()) {
                    case 0:
                        break;
                    case 4:
                        Intent picIntent = new Intent(NewsDetail.this, PicDetail.class);
                        Bundle cB = new Bundle();
                        cB.putSerializable("item", item);
                        picIntent.putExtras(cB);
                        startActivity(picIntent);
                        break;
                    default:
                        Intent detailINtent = new Intent(NewsDetail.this, NewsDetail.class);
                        Bundle dB = new Bundle();
                        dB.putSerializable("item", item);
                        detailINtent.putExtras(dB);
                        startActivity(detailINtent);
                }
            }
        });
        headCommentView.setOnCommentClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.show_all:
                        Intent intent = new Intent(NewsDetail.this, PinglunDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", item);
                        intent.putExtras(bundle);
                        // onActivityResult checks only the result code, not this request code
                        // 1234.
                        startActivityForResult(intent, 1234);
                        break;
                    case R.id.click_pinglun:
                        if (isLogin()) {
                            // Parent id 0 means a top-level comment; a reply passes the replied
                            // comment's id instead.
                            showAddComment(getString(R.string.write_paper), 0);
                        }
                        break;
                    case R.id.click_reply:
                        if (isLogin()) {
                            // A user cannot reply to their own comment; the tap does nothing then.
                            if (TodaysApplication.getInstance().getUser_2().getUserId() != headCommentView.getList().get(position).getUserId()) {
                                showAddComment("回复：" + list.get(position).getNickName(), list.get(position).getCommentId());
                            }
                        }
                        break;
                    case R.id.report://举报
                        if (isLogin()) {
                            // The same sheet shows "delete" for the user's own comment and
                            // "report" for other users' comments.
                            if (TodaysApplication.getInstance().getUser_2().getUserId() == headCommentView.getList().get(position).getUserId()) {
                                scDialog.show(getString(R.string.delete), position);
                            } else {
                                scDialog.show(getString(R.string.report), position);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        scDialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // Ownership is checked again here: the user's own comment goes to the delete
                // confirmation, any other to the reason picker.
                if (TodaysApplication.getInstance().getUser_2().getUserId() == headCommentView.getList().get(position).getUserId()) {
                    alertDialog.show("确认删除？", position);
                } else {
                    // With no report reasons loaded, the report tap does nothing.
                    if (selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            // The SelectItem objects are reused, so last time's selections are
                            // cleared before a new dialog is built.
                            selectList.get(i).isSelected = false;
                        }
                        selectDialog = new SelectDialog(NewsDetail.this, selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                        selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                            @Override
                            public void onClick(View v, ArrayList<Integer> selectItem, int position) {
                                if (selectDialog.isShowing()) {
                                    selectDialog.dismiss();
                                }
                                // Joins the chosen reason ids with commas: selected indexes [0, 2]
                                // whose ids are 3 and 8 give "3,8".
                                String ids = "";
                                for (int i = 0; i < selectItem.size(); i++) {
                                    if (i == 0) {
                                        ids += selectList.get(selectItem.get(i)).id;
                                    } else {
                                        ids += "," + selectList.get(selectItem.get(i)).id;
                                    }
                                }
                                reportHim(ids, position);
                            }
                        });
                        selectDialog.show(position);
                    }
                }
            }
        });
    }

    public void setDefault() {
        newNewsList.clear();
        NewsListItem defaultBean = new NewsListItem();
        defaultBean.setItemType(10);
        newNewsList.add(defaultBean);
    }

    private void handleCommentData(List<Comment> data) {
        List<Comment> replyList = new ArrayList<>();
        replyList.add(header);
        SpannableStringBuilder builder;
        for (int i = 0; i < data.size(); i++) {
            String replyName = data.get(i).getReplayUserName();
            builder = new SpannableStringBuilder(data.get(i).getCommentContent());
            if (!replyName.equals("")) {
                Pattern pattern = Pattern.compile(Pattern.quote(replyName));
                Matcher matcher = pattern.matcher(data.get(i).getCommentContent());
                while (matcher.find()) {
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), matcher.start(), matcher.start() + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            data.get(i).setItemType(1);
            data.get(i).builder = builder;
            replyList.add(data.get(i));
        }
        if (totalCount == 0) {
            replyList.add(empty);
        } else if (totalCount > 0 && totalCount <= 5) {
            footer.isEnd = true;
            replyList.add(footer);
        } else {
            footer.isEnd = false;
            replyList.add(footer);
        }

        // Refilled in place to keep the reference that HeadCommentView holds.
        list.clear();
        list.addAll(replyList);
    }

    /**
     * A refresh clears the list first, which also drops the type 10 placeholder; syncListData
     * adjusts the item types before they are appended.
     */
    public void handleData(ListPage result, boolean isRefresh) {
        if (isRefresh) {
            newNewsList.clear();
        }
        List<NewsListItem> data = result.getList();
        List<NewsListItem> ss = syncListData(data);
        newNewsList.addAll(ss);
    }

    //获取相关推荐
    private void getRelativePaper() {
        RequestCenter.getRelateContent(NewsDetail.this, item.getArticle_Id(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseData) {
                JsonFromServer jfs = (JsonFromServer) responseData;
                if (jfs.code == 200) {
                    newsList.clear();
                    newsList.addAll(((ListPage) jfs.data).getList());

                    if (headRalativeView != null) {
                        // Removing the old related view and the title, then adding both back,
                        // avoids stacking duplicate related blocks on repeated "net" events and
                        // keeps the title last.
                        nAdapter.removeHeaderView(headRalativeView);
                    }
                    if (titleView != null) {
                        nAdapter.removeHeaderView(titleView);
                    }
                    headRalativeView = new HeadRalativeView(NewsDetail.this, newsList);
                    nAdapter.addHeaderView(headRalativeView);
                    nAdapter.addHeaderView(titleView);
                    headRalativeView.setOnItemClickListener(new MyItemClickListener() {
                        @Override
                        public void OnMyClick(View view, int position) {
                            NewsListItem item = newsList.get(position);
                            switch (newsList.get(position).getItemType()) {
                                case 0:
                                    break;
                                case 4:
                                    Intent picIntent = new Intent(NewsDetail.this, PicDetail.class);
                                    Bundle cB = new Bundle();
                                    cB.putSerializable("item", item);
                                    picIntent.putExtras(cB);
                                    startActivity(picIntent);
                                    break;
                                default:
                                    Intent detailINtent = new Intent(NewsDetail.this, NewsDetail.class);
                                    Bundle dB = new Bundle();
                                    dB.putSerializable("item", item);
                                    detailINtent.putExtras(dB);
                                    startActivity(detailINtent);
                            }
                        }
                    });
                }
                // Called for every successful response, whether or not the code is 200.
                getVoicePath();
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    //推荐列表
    private void getCoolList() {
        // Always loads the first page; totalPage and pageIndex come from the server's reply.
        RequestCenter.getMainList(NewsDetail.this, 0, 0, item.article_id, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseData) {
                JsonFromServer jfs = (JsonFromServer) responseData;
                if (jfs.code == 200) {
                    ListPage lP = (ListPage) jfs.data;
                    totalPage = lP.getTotalPage();
                    pageIndex = lP.getCurrentPage();
                    handleData(lP, true);
                    nAdapter.notifyDataSetChanged();
                }
                // Runs even for a non-200 code; the placeholder then still counts as one item, so
                // checkLoadMore keeps load-more off.
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * 上拉加载
     */
    public void getPullupData() {
        // With pageIndex 2 and totalPage 2 it ends after 200 ms without a request; with pageIndex
        // 1 and totalPage 3 it requests page 2.
        int max = pageIndex;
        if (max == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            RequestCenter.getMainList(NewsDetail.this, 0, 0, item.article_id, pageIndex + 1, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseData) {
                    JsonFromServer jfs = (JsonFromServer) responseData;
                    switch (jfs.code) {
                        case 200:
                            ListPage lP = (ListPage) jfs.data;
                            totalPage = lP.getTotalPage();
                            pageIndex = lP.getCurrentPage();
                            handleData(lP, false);
                            nAdapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        case 201://没数据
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

    /**
     * Disables the button, reset() returns the player to idle (the only state where setDataSource
     * is allowed), then prepares asynchronously; onPrepared re-enables the button.
     */
    private void getVoicePath() {
        RequestCenter.getVoicePath(this, item.getArticle_Id(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseData) {
                JsonFromServer jfs = (JsonFromServer) responseData;
                mediaPath = (List<String>) jfs.data;
                if (mediaPath != null && mediaPath.size() > 0) {
                    try {
                        voice_click.setEnabled(false);
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(mediaPath.get(0));
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    //获取所有评论
    private void getCommentList(boolean isEnd) {
        // isEnd picks whether to scroll to the comment block afterwards: after 100 ms, then a
        // second step 10 ms later. Code 201 is treated as no comments and shows the empty row;
        // other codes only toast and leave the rows unchanged.
        RequestCenter.getAllComment(NewsDetail.this, item.getArticle_Id(), 1, 5, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseData) {
                JsonFromServer jfs = (JsonFromServer) responseData;
                switch (jfs.code) {
                    case 200:
                        ListComment listComment = (ListComment) jfs.data;
                        totalCount = listComment.getTotalCount();
                        handleCommentData(listComment.getList());
                        headCommentView.setList(list);
                        if (isEnd) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    item_recy.scrollToPosition(0);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            item_recy.scrollBy(0, getHeight());
                                        }
                                    }, 10);
                                }
                            }, 100);
                        }
                        break;
                    case 201:
                        totalCount = 0;
                        List<Comment> l = new ArrayList<>();
                        handleCommentData(l);
                        headCommentView.setList(list);
                        if (isEnd) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    item_recy.scrollToPosition(0);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            item_recy.scrollBy(0, getHeight());
                                        }
                                    }, 10);
                                }
                            }, 100);
                        }
                        break;
                    default:
                        showToast(jfs.msg);
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.write_pinglun:
                if (isLogin()) {
                    showAddComment(getString(R.string.write_paper), 0);
                }
                break;
            case R.id.voice_click:
                // Any tap hides the tip for good by setting the application flag to 1.
                rl_voice_tip.setVisibility(View.GONE);
                TodaysApplication.getInstance().setIsVoiceTipShow(1);
                if (drawable.isRunning()) {
                    drawable.stop();
                    drawable.selectDrawable(0);
                } else {
                    drawable.start();
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.prepareAsync();
                } else {
                    // Web page video is stopped before the audio starts, so the two don't play
                    // together.
                    headWebView.stopHtmlVideo();
                    mediaPlayer.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads comments when the comment page reports a change or a login succeeded, whatever
        // the request code.
        if (resultCode == PinglunDetail.CHANGE || resultCode == LoginActivity.LOGIN_SUCCESS) {
            getCommentList(false);
        }
    }

    /**
     * Toggles the soft keyboard and shows the input dialog with its hint and parent id. It then
     * scrolls by the web view's height, which puts the comment block at the top, unlike getHeight,
     * which aligns it to the bottom.
     */
    private void showAddComment(String str, int id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        cDialog.show(str, id);
        item_recy.scrollToPosition(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item_recy.scrollBy(0, headWebView.getMeasuredHeight());
            }
        }, 10);
    }

    //发布评论
    private void addComment(String comment, int pId) {
        // On success the dialog is dismissed, then refresh() runs and the comments are reloaded
        // and scrolled into view.
        RequestCenter.addComment(NewsDetail.this, item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().getUserId(), comment, pId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseData) {
                JsonFromServer jfs = (JsonFromServer) responseData;
                if (jfs.code == 200) {
                    showToast("发布成功");
                    if (cDialog.isShowing()) {
                        cDialog.dismiss(true);
                    }
                    refresh();
                    getCommentList(true);
                } else {
                    showToast(jfs.msg);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("发布异常");
            }
        });
    }

    private void getReportReason() {
        // Each "net" 200 reloads the reasons, so the old ones are dropped first.
        selectList.clear();
        // Reads the reasons from the application under "reportCMS"; null or empty leaves
        // selectList empty, and then the report picker never opens.
        List<ServerListItem> dataList = TodaysApplication.getInstance().getReportReasonList("reportCMS");
        if (dataList != null && dataList.size() > 0) {
            for (ServerListItem item : dataList) {
                SelectItem sItem = new SelectItem();
                sItem.id = item.getId();
                sItem.isSelected = false;
                sItem.name = item.getMessage();
                selectList.add(sItem);
            }
        }
    }

    private void reportHim(String reasons, int position) {
        // position indexes `list`, the same rows the report click came from.
        RequestCenter.saveReport(this, list.get(position).getCommentId(), TodaysApplication.getInstance().getUser_2().getUserId(), reasons, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseData) {
                JsonFromServer jfs = (JsonFromServer) responseData;
                if (jfs.code == 200) {
                    showToast("举报成功");
                } else {
                    showToast(jfs.msg);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("举报异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops web video and audio and resets the icon; the player is
        // re-prepared so playback can resume on return.
        headWebView.stopHtmlVideo();
        drawable.stop();
        drawable.selectDrawable(0);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.prepareAsync();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.stop();
            }
            // Release frees the player's native resources; the field is then set to null.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 根据图片数量归类item样式
     */
    private List<NewsListItem> syncListData(List<NewsListItem> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getItemType() == 1) {
                if (data.get(i).getImageList().size() > 0) {
                    data.get(i).setItemType(2);
                }
            }
        }
        return data;
    }

    private void checkLoadMore() {
        if (nAdapter != null) {
            // A list of 10 or more items turns load-more on; 8 items, or just the placeholder,
            // keep it off.
            if (newNewsList.size() >= 10) {
                nAdapter.getLoadMoreModule().setEnableLoadMore(true);
            } else {
                nAdapter.getLoadMoreModule().setEnableLoadMore(false);
            }
        }
    }

    public void refreshComplete() {
        // Marked complete at once, as the pull-to-refresh bases do: marked later, it would reset
        // a next page that the list has already begun to load, and that page would be added twice.
        if (nAdapter != null) {
            nAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // Load-more is re-checked after each completed load, since the item count may have crossed
        // 10.
        checkLoadMore();
    }

    public void pullUprefreshFailure() {
        if (nAdapter != null) {
            nAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    public void pullUprefreshEnd() {
        if (nAdapter != null) {
            nAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * Scroll offset that brings the comment view's bottom to the RecyclerView's bottom. With a web
     * view of 3000 px, a RecyclerView of 1800 and a comment view of 600: 3000 - (1800 - 600) =
     * 1800. A negative result scrolls up from the top, so nothing moves.
     */
    private int getHeight() {
        return headWebView.getMeasuredHeight() - (item_recy.getHeight() - headCommentView.getMeasuredHeight());
    }
}
