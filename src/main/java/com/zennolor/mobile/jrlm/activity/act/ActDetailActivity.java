/*
 * Shows one activity's detail screen: a scrolling header with poster, time, place, cost, member
 * limit, description, a photo grid and a list of ads and related activities, with the activity's
 * comments paged below it. onCreate binds the views, creates the adapters over shared lists, wires
 * the handlers in setListener and then starts the loads. getData chains into getAD and then
 * setData, and setData calls checkInfo for a logged-in user, so the header is only filled once
 * that chain has run. The comment, photo and collect requests each update their own fields and
 * views from callbacks that may arrive in any order. Comment clicks, deletes and reports all find
 * their comment by indexing the shared list with a position.
 */
package com.zennolor.mobile.jrlm.activity.act;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MapActivity;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.ShowImageFromWebActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.act.ActCommentAdapter;
import com.zennolor.mobile.jrlm.adapter.act.ActPicsAdapter;
import com.zennolor.mobile.jrlm.adapter.act.OtherActAdapter;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.act.ActCheckInfo;
import com.zennolor.mobile.jrlm.entity.act.ActComment;
import com.zennolor.mobile.jrlm.entity.act.ActCommentItem;
import com.zennolor.mobile.jrlm.entity.act.ActDetail;
import com.zennolor.mobile.jrlm.entity.act.ActListItem;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.zennolor.mobile.jrlm.entity.near.NearNew;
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
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.MyStringBuilder;
import com.zennolor.mobile.jrlm.util.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zly.widget.CollapsedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * 活动详情页
 */
public class ActDetailActivity extends PtrActivity {

    /**
     * Comment rows backing the ActCommentAdapter; handleData replaces or extends it, and every
     * click, delete and report handler reads the comment at the position it is given.
     */
    private List<ActCommentItem> list;
    private RecyclerView recy_other,
            recy_pics;
    private TextView title,
            fav_count,
            comment_count,
            act_title,
            tv_time,
            tv_location,
            tv_money,
            tv_number,
            tv_introduce,
            text_comment,
            tv_img_list,
            sign_up;
    private RelativeLayout rl_back,
            rl_time,
            rl_location,
            rl_contact;
    private LinearLayout like_click,
            comment_click,
            collect_click,
            click_share,
            write_pinglun,
            ll_no_comment;
    private ImageView collect_ico,
            img_poster;
    /**
     * Inflated once and attached as the adapter's header, so every detail view, the photo grid and
     * the related list scroll together with the comments.
     */
    private View headerView;
    /**
     * Every photo URL from the last photo-list response, in server order, handed to the
     * full-screen viewer; unlike actPics it is not capped at eight.
     */
    private ArrayList<String> imgUrls;
    /**
     * Report reasons built once by getActReportType; each report dialog is built on these same
     * objects, so their isSelected flags are cleared before each show.
     */
    private List<SelectItem> selectList;
    /**
     * Grid items: index 0 is always an empty-URL upload tile, then up to eight photos, then an
     * empty-URL tile at index 9 when there are more than eight photos.
     */
    private List<ActPics> actPics;
    /**
     * Filled by getAD with ads first, then by setData with the related activities, so ads always
     * come before relations in the list.
     */
    private List<ActListItem> otherActList;

    private ActCommentAdapter adapter;
    private AlertDialog alertDialog;
    private CommentDialog cDialog;
    private SelectCardDialog scDialog;
    private SelectDialog selectDialog;//举报用的弹窗
    /**
     * Replaced by the server's detail when getData succeeds; setData, checkInfo and the time and
     * location handlers all read its getActBean().
     */
    private ActDetail detail;
    private OtherActAdapter otherActAdapter;
    private ActPicsAdapter actPicsAdapter;
    private CollapsedTextView actDisclaimer;


    /**
     * Both come from checkInfo; collect flips collection only after a 200 reply, and its current
     * value decides which value collect sends.
     */
    private boolean attend, collection;
    /**
     * pageIndex and totalPage hold the last loaded comment page and the server's page count, and
     * getPullupData stops when they are equal; totalCount feeds comment_count; actId is the intent
     * extra, 0 when it is absent.
     */
    private int pageIndex = 1,
            totalCount,
            totalPage,
            actId;
    /**
     * The first three are copied from detail in setData and stay null until then; imgUrl keeps the
     * raw comma-separated photo string for ActPicturesActivity.
     */
    private String actPhone, actEmail, actUrl, imgUrl;
    /**
     * Passed as the request code when opening SignUpActivity, and also listed as a case in
     * onActivityResult, which switches on the result code.
     */
    public static final int SIGN_UP = 3001;

    /**
     * Views must be bound and the lists and adapters created before setListener and the requests,
     * because the handlers and callbacks write straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        actId = getIntent().getIntExtra("actId", 0);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.act_detail));
        like_click = findViewById(R.id.like_click);
        comment_click = findViewById(R.id.comment_click);
        comment_count = findViewById(R.id.comment_count);
        collect_click = findViewById(R.id.collect_click);
        collect_ico = findViewById(R.id.collect_ico);
        fav_count = findViewById(R.id.fav_count);
        click_share = findViewById(R.id.click_share);
        // Only the collect and comment controls of the shared bottom bar are used here; like,
        // share and the favourite count stay hidden.
        like_click.setVisibility(View.GONE);
        click_share.setVisibility(View.GONE);
        fav_count.setVisibility(View.GONE);
        list = new ArrayList<>();
        adapter = new ActCommentAdapter(this, list);
        // Inflated without a parent, so its child views are found through headerView rather than
        // through the activity's own layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.act_detail_header, null);
        sign_up = headerView.findViewById(R.id.sign_up);
        img_poster = headerView.findViewById(R.id.img_poster);
        act_title = headerView.findViewById(R.id.act_title);
        rl_time = headerView.findViewById(R.id.rl_time);
        tv_time = headerView.findViewById(R.id.tv_time);
        rl_location = headerView.findViewById(R.id.rl_location);
        tv_location = headerView.findViewById(R.id.tv_location);
        tv_money = headerView.findViewById(R.id.tv_money);
        tv_number = headerView.findViewById(R.id.tv_number);
        rl_contact = headerView.findViewById(R.id.rl_contact);
        tv_introduce = headerView.findViewById(R.id.tv_introduce);
        actDisclaimer = headerView.findViewById(R.id.actDisclaimer);
        ll_no_comment = headerView.findViewById(R.id.ll_no_comment);
        text_comment = headerView.findViewById(R.id.text_comment);
        tv_img_list = headerView.findViewById(R.id.tv_img_list);
        detail = new ActDetail();
        selectList = new ArrayList<>();
        // Each dialog is created once and reused; the handlers pass the comment position into show
        // and read it back in their listeners.
        scDialog = new SelectCardDialog(this);
        alertDialog = new AlertDialog(this);
        alertDialog.setTitle("提示");
        alertDialog.setConfirmText("确认");
        alertDialog.setCancelText("取消");
        recy_pics = headerView.findViewById(R.id.recy_pics);
        // Both nested lists live inside the header of the outer comment list and are kept from
        // taking focus in touch mode.
        recy_pics.setFocusableInTouchMode(false);
        actPics = new ArrayList<>();
        actPicsAdapter = new ActPicsAdapter(this, actPics);
        recy_pics.setAdapter(actPicsAdapter);
        // Five columns, so the at most ten grid items (upload tile, eight photos, more tile) fill
        // two rows.
        recy_pics.setLayoutManager(new GridLayoutManager(ActDetailActivity.this, 5));
        HorizontalDividerItemDecoration decoration2 = new HorizontalDividerItemDecoration.Builder(this).
                color(SkinCompatResources.getColor(this, R.color.white_bg))
                .sizeResId(R.dimen.ptr_divider_16dp).build();
        recy_pics.addItemDecoration(decoration2);
        recy_other = headerView.findViewById(R.id.recy_other);
        recy_other.setFocusableInTouchMode(false);
        otherActList = new ArrayList<>();
        otherActAdapter = new OtherActAdapter(this, otherActList);
        recy_other.setAdapter(otherActAdapter);
        recy_other.setLayoutManager(new LinearLayoutManager(ActDetailActivity.this));
        // The comment adapter is registered with the pull-to-refresh base before the header is
        // added and before it is set on item_recy.
        setBaseAdapter(adapter);
        adapter.addHeaderView(headerView);
        item_recy.setAdapter(adapter);
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        write_pinglun = findViewById(R.id.write_pinglun);
        cDialog = new CommentDialog(this);
        imgUrls = new ArrayList<>();
        setListener();
        // The three network loads run at once and finish in any order; getActReportType reads an
        // application-held list and fills selectList right away.
        getData();
        getActImgList();
        getComment(false);
        getActReportType();
    }

    /**
     * Attaches every click and dialog handler; the handlers that act for a user check isLogin()
     * first and do nothing when it is false.
     */
    private void setListener() {
        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(ActDetailActivity.this, SignUpActivity.class);
                    intent.putExtra("actId", actId);
                    // Started for a result so that onActivityResult can mark the button as already
                    // signed up.
                    ActDetailActivity.this.startActivityForResult(intent, SIGN_UP);
                }
            }
        });

        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActDetailActivity.this, SignUpTimeActivity.class);
                // The three times are only sent when the activity has a time block; otherwise
                // SignUpTimeActivity is opened with no time extras at all.
                if(detail.getActBean().getAppActTime()!=null) {
                    intent.putExtra(
                            "beginTime",
                            Utils.stampToDate(detail.getActBean().getAppActTime().getActStartDate(), "yyyy-MM-dd HH:mm"));

                    intent.putExtra(
                            "endTime",
                            Utils.stampToDate(detail.getActBean().getAppActTime().getActEndDate(), "yyyy-MM-dd HH:mm"));

                    intent.putExtra(
                            "signUpEnd",
                            Utils.stampToDate(detail.getActBean().getAppActTime().getActEndApply(), "yyyy-MM-dd HH:mm"));
                }
                startActivity(intent);
            }
        });

        rl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActDetailActivity.this, ContactWayActivity.class);
                intent.putExtra("actPhone", actPhone);
                intent.putExtra("actEmail", actEmail);
                intent.putExtra("actUrl", actUrl);
                startActivity(intent);
            }
        });

        rl_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a "lat,lng" coordinate string; with no comma nothing happens. For
                // "31.2,121.5" the split gives lat 31.2 and lng 121.5.
                if (!TextUtils.isEmpty(detail.getActBean().getActCoordinate()) && detail.getActBean().
                        getActCoordinate().contains(",")) {
                    String position[] = detail.getActBean().getActCoordinate().split(",");
                    List<NearNew> list = new ArrayList<>();
                    NearNew nearPlace = new NearNew();
                    nearPlace.setAddress(detail.getActBean().getActAddress());
                    // A string such as "31.2," splits to a single element, because split drops
                    // trailing empty strings, so lat and lng are then left unset.
                    if (position.length > 1) {
                        nearPlace.setLat(Double.parseDouble(position[0]));
                        nearPlace.setLng(Double.parseDouble(position[1]));
                    }
                    nearPlace.setPhone(actPhone);
                    nearPlace.setName(detail.getActBean().getActTitle());
                    nearPlace.setType(getString(R.string.act));
                    list.add(nearPlace);
                    // The single place is sent to MapActivity as a fastjson JSON string, with an
                    // empty LocateInfo beside it.
                    String listString = JSONObject.toJSONString(list);
                    LocateInfo info = new LocateInfo();
                    Intent intent = new Intent(ActDetailActivity.this, MapActivity.class);
                    intent.putExtra("listString", listString);
                    intent.putExtra("info", info);
                    intent.putExtra("isShow", true);
                    startActivity(intent);
                }
            }
        });

        otherActAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent();
                // Type 0 is a related activity and opens a new instance of this screen for its id;
                // types 11 and 12 are the ads added by getAD, and any other type is ignored.
                switch (otherActList.get(position).getItemType()) {
                    case 0:
                        intent.setClass(ActDetailActivity.this, ActDetailActivity.class);
                        intent.putExtra("actId", otherActList.get(position).getActId());
                        startActivity(intent);
                        break;

                    case 11:
                    case 12:
                        // An ad with no URL does nothing; otherwise the page opens and the ad
                        // click is counted with the current location.
                        if (!TextUtils.isEmpty(otherActList.get(position).getAd().getUrl())) {
                            intent.setClass(ActDetailActivity.this, WebViewActivity.class);
                            intent.putExtra("url",
                                    otherActList.get(position).getAd().getUrl());
                            startActivity(intent);
                            RequestCenter.countAD(ActDetailActivity.this,
                                    TodaysApplication.getInstance().getLocation(),
                                    otherActList.get(position).getAd().getId());
                        }
                        break;
                }
            }
        });


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tapping another user's comment opens a reply to it; tapping your own does
                // nothing, and the reply's commentId tells addComment which comment is answered.
                if (isLogin()) {
                    if (TodaysApplication.getInstance().
                            getUser_2().getUserId() != list.
                            get(position).getUserBean().
                            getUserId()) {//不能评论自己
                        showAddComment(
                                "回复：" + list.get(position).getUserBean().getUserName(),
                                list.get(position).getCommentId(), false);
                    }
                }
            }
        });

        // The delete button opens the same choice dialog for every comment, labelled delete for
        // the user's own comment and report for others.
        adapter.setDeleteListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                if (isLogin()) {
                    if (TodaysApplication.getInstance().
                            getUser_2().getUserId() == list.
                            get(position).getUserBean().
                            getUserId()) {
                        scDialog.show(getString(R.string.delete), position);
                    } else {
                        scDialog.show(getString(R.string.report), position);
                    }
                }
            }
        });


        // The dialog returns the text together with the commentId it was shown with, 0 for a new
        // top-level comment from write_pinglun.
        cDialog.setOnTextListener(new OnTextListener() {
            @Override
            public void onReceivedText(String text, int commentId) {
                addComment(text, commentId);
            }
        });

        write_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    showAddComment(getString(R.string.write_paper), 0, true);
                }
            }
        });

        collect_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    collect();
                }
            }
        });

        actPicsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Index 0 is the upload tile and index 9 the more tile; any other index is a
                // photo, shown at position - 1 because the upload tile takes slot 0, so tapping
                // index 3 opens the viewer at its third image.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(ActDetailActivity.this, UploadPhotosActivity.class);
                    intent.putExtra("actId", actId);
                    // Opened for a result so that an UPLOAD result reloads the grid in
                    // onActivityResult.
                    startActivityForResult(intent, 2001);
                } else if (position == 9) {
                    Intent intent = new Intent();
                    intent.setClass(ActDetailActivity.this, ActPicturesActivity.class);
                    intent.putExtra("imgUrl", imgUrl);
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(ActDetailActivity.this, ShowImageFromWebActivity.class);
                    intent2.putStringArrayListExtra("images", imgUrls);
                    intent2.putExtra("index", position - 1);
                    startActivity(intent2);
                }
            }
        });

        // The position given to alertDialog.show comes back here; a 200 reply reloads the first
        // comment page and scrolls to the top of the comments.
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int position) {
                RequestCenter.actDeleteComment(ActDetailActivity.this,
                        actId, list.get(position).getCommentId(),
                        new DisposeDataListener() {
                            @Override
                            public void onSuccess(Headers headers, Object object) {
                                JsonFromServer json = (JsonFromServer) object;
                                if (json.code != 200) {
                                    showToast("删除失败");
                                } else {
                                    showToast("删除成功");
                                    getComment(true);
                                }
                            }

                            @Override
                            public void onFailure(Object object) {
                                showToast("删除异常");
                            }
                        });
            }
        });


        // Ownership is checked again here, since the same dialog serves both: own comment asks to
        // confirm deletion, any other starts a report.
        scDialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                if (TodaysApplication.getInstance().
                        getUser_2().getUserId() == list.
                        get(position).getUserBean().
                        getUserId()) {
                    alertDialog.show("确认删除？", position);
                } else {
                    // With no report reasons loaded, choosing report does nothing; otherwise a
                    // fresh dialog is built each time over the reset reasons.
                    if (selectList.size() > 0) {
                        //还原状态
                        for (int i = 0; i < selectList.size(); i++) {
                            selectList.get(i).isSelected = false;
                        }

                        selectDialog = new SelectDialog(ActDetailActivity.this,
                                selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                        selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                            @Override
                            public void onClick(View view, ArrayList<Integer> selectList, int position) {
                                if (selectDialog.isShowing()) {
                                    selectDialog.dismiss();
                                }
                                String reason = "";
                                for (int i = 0; i < selectList.size(); i++) {
                                    if (i == 0) {
                                        reason += ActDetailActivity.this.selectList
                                                .get(selectList.get(i)).id;
                                    } else {
                                        reason += ",";
                                        reason += ActDetailActivity.this.selectList
                                                .get(selectList.get(i)).id;
                                    }
                                }
                                reportHim(reason, position);
                            }
                        });
                        selectDialog.show(position);
                    }
                }
            }
        });
    }

    /**
     * Only a 200 reply continues the chain; on any other code or a failure the header stays empty
     * and checkInfo is never called.
     */
    private void getData() {
        RequestCenter.getActDetail(this, actId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer json = (JsonFromServer) object;
                if (json.code == 200) {
                    detail = (ActDetail) json.data;
                    // The header is filled after the ad request finishes. setData is called
                    // only from getAD, whatever the ad response.
                    getAD();
                }
            }

            @Override
            public void onFailure(Object object) {
            }
        });
    }

    /**
     * Ads are added to otherActList before setData appends the relations; setData runs on success
     * and failure alike, whether or not ads arrived.
     */
    private void getAD() {
        RequestCenter.getAD(this, TodaysApplication.getInstance().
                getLocation(), 3, 3, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer jsonFromServer = (JsonFromServer) object;
                if (jsonFromServer.code == 200) {
                    if (((List<AD>) jsonFromServer.data).size() > 0) {
                        List<AD> list = (List<AD>) jsonFromServer.data;
                        // Duplicate removal only matters when more than one ad came back.
                        if (list.size() > 1) {
                            list = removeItem(list);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            otherActList.add(new ActListItem(list.get(i)));
                        }
                    }
                }
                setData();
            }

            @Override
            public void onFailure(Object object) {
                setData();
            }
        });
    }

    /**
     * Keys each ad by getId(), so a later ad with the same id replaces an earlier one: ids [4, 7,
     * 4] give two ads. The result follows HashMap order, not server order.
     */
    private List<AD> removeItem(List<AD> data) {
        HashMap<Object, AD> map = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            map.put(data.get(i).getId(), data.get(i));
        }
        return new ArrayList<AD>(map.values());
    }


    /**
     * Called once per getData; fills every header field from detail.getActBean() and then decides
     * whether sign-up is still open.
     */
    private void setData() {
        if (!TextUtils.isEmpty(detail.getActBean().getActImg())) {
            ImageLoadUtil.displayImage(this, detail.getActBean().getActImg(),
                    img_poster, GlideOption.getInstance().getOption());
        }
        // The sign-up button is only shown when the attend type is 0.
        if (detail.getActBean().getActAttendType() == 0) {
            sign_up.setVisibility(View.VISIBLE);
        } else {
            sign_up.setVisibility(View.GONE);
        }
        act_title.setText(detail.getActBean().getActTitle());
        if (detail.getActBean().getAppActTime() != null) {
            tv_time.setText(Utils.stampToDate(detail.getActBean().getAppActTime().getActStartDate(), "yyyy-MM-dd HH:mm")
                    + " 至 " + Utils.stampToDate(detail.getActBean().getAppActTime().getActEndDate(), "yyyy-MM-dd HH:mm"));
        }
        tv_location.setText(detail.getActBean().getActAddress());
        tv_money.setText(detail.getActBean().getNewCost());
        tv_number.setText(detail.getActBean().getAppMemberLimit());
        actPhone = detail.getActBean().getActPhone();
        actEmail = detail.getActBean().getActEmail();
        actUrl = detail.getActBean().getActUrl();
        tv_introduce.setText(detail.getActBean().getActDes());
        actDisclaimer.setText(detail.getActBean().getActDisclaimer());
        actDisclaimer.setTipsColor(SkinCompatResources.getColor(this, R.color.main_color));
        // Appends the related activities after any ads already added by getAD, then redraws that
        // list.
        otherActList.addAll(detail.getRelation());
        otherActAdapter.notifyDataSetChanged();
        // A user id of 0 is taken as logged out; a logged-in user gets the same time checks
        // through checkInfo, which also handles the already-attending case.
        if (TodaysApplication.getInstance().getUser_2().getUserId() != 0) {//登录状态下
            checkInfo();
        } else if (detail.getActBean().getAppActTime() != null) {
            long time = System.currentTimeMillis();
            // Both checks run: before the apply start shows not begun, after the apply end shows
            // ended, and the end check runs second, so it wins if both hold.
            if (time < detail.getActBean().getAppActTime().getActStartApply()) {
                sign_up.setText(getString(R.string.sign_up_not_begin));
                sign_up.setEnabled(false);
            }
            if (time > detail.getActBean().getAppActTime().getActEndApply()) {
                sign_up.setText(getString(R.string.sign_up_end));
                sign_up.setEnabled(false);
            }
        }
    }

    /**
     * On 200 with a non-empty string the grid is rebuilt; on 201 it keeps only the upload tile;
     * anything else leaves it unchanged.
     */
    private void getActImgList() {
        RequestCenter.getActImgList(this, actId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer jsonFromServer = (JsonFromServer) object;
                switch (jsonFromServer.code) {
                    case 200:
                        if (!TextUtils.isEmpty(((ActPics) jsonFromServer.data).getImgUrl())) {
                            actPics.clear();
                            ActPics actPics1 = null;
                            imgUrl = ((ActPics) jsonFromServer.data).getImgUrl();
                            String[] img = imgUrl.split(",");
                            ActPics actPics2 = new ActPics();
                            actPics2.setImgUrl("");
                            actPics.add(actPics2);
                            // With 12 URLs, i = 0..7 add eight photos and i = 8 adds the more tile
                            // and stops, giving ten items with the more tile at index 9; with 8
                            // URLs the loop ends before i = 8, giving nine items and no more tile.
                            for (int i = 0; i < img.length; i++) {
                                if (i == 8) {
                                    actPics1 = new ActPics();
                                    actPics1.setImgUrl("");
                                    actPics.add(actPics1);
                                    break;
                                } else {
                                    actPics1 = new ActPics();
                                    actPics1.setImgUrl(img[i]);
                                    actPics.add(actPics1);
                                }
                            }
                            actPicsAdapter.notifyDataSetChanged();
                            // The viewer list keeps all URLs, even those cut from the grid, so the
                            // tile at index k still opens image k - 1.
                            imgUrls.clear();
                            for (int i = 0; i < img.length; i++) {
                                imgUrls.add(img[i]);
                            }
                        }
                        break;

                    case 201:
                        actPics.clear();
                        ActPics actPics1 = new ActPics();
                        actPics1.setImgUrl("");
                        actPics.add(actPics1);
                        actPicsAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFailure(Object object) {

            }
        });
    }

    /**
     * Always loads page 1 with 10 items and replaces the list; toEnd is passed after a post or
     * delete so the view then scrolls to position 1.
     */
    private void getComment(final boolean toEnd) {
        RequestCenter.getActCommentList(this, 1, 10, actId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer json = (JsonFromServer) object;
                switch (json.code) {
                    case 200:
                        ll_no_comment.setVisibility(View.GONE);
                        // Resets paging to whatever page the server reports, so a later pull-up
                        // continues from page 1.
                        pageIndex = ((ActComment) json.data).getPageNum();
                        totalPage = ((ActComment) json.data).getPages();
                        totalCount = ((ActComment) json.data).getTotal();
                        comment_count.setText(String.valueOf(totalCount));
                        handleData(((ActComment) json.data).getList(), true);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        if (toEnd) {
                            // The nested 100 ms and 10 ms delays give the list time to lay out the
                            // new rows before scrolling.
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

                    // 201 and any other code only show the no-comment view and leave the current
                    // rows in place.
                    case 201:
                        ll_no_comment.setVisibility(View.VISIBLE);
                        refreshComplete();
                        break;

                    default:
                        ll_no_comment.setVisibility(View.VISIBLE);
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object object) {
                ll_no_comment.setVisibility(View.VISIBLE);
                refreshComplete();
            }
        });
    }

    /**
     * Reads the user's attend and collect state; it runs from setData for a logged-in user and
     * again after a login result.
     */
    private void checkInfo() {
        RequestCenter.actCheckInfo(this, actId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer json = (JsonFromServer) object;
                if (json.code == 200) {
                    attend = ((ActCheckInfo) json.data).isAttend();
                    collection = ((ActCheckInfo) json.data).isCollection();
                    // Only switches the icon to red; a non-collected reply leaves the icon as it
                    // is.
                    if (collection) {
                        collect_ico.setImageDrawable(
                                SkinCompatResources.getDrawable(
                                        ActDetailActivity.this, R.drawable.ico_fav_red));
                    }
                    // Attending takes priority; otherwise the same apply-window checks as in
                    // setData run.
                    if (attend) {
                        sign_up.setEnabled(false);
                        sign_up.setText(getString(R.string.already_sign_up));
                    } else if (detail.getActBean().getAppActTime() != null) {
                        //获取当前时间
                        long time = System.currentTimeMillis();
                        if (time < detail.getActBean().getAppActTime().getActStartApply()) {
                            sign_up.setText(getString(R.string.sign_up_not_begin));
                            sign_up.setEnabled(false);
                        }
                        if (time > detail.getActBean().getAppActTime().getActEndApply()) {
                            sign_up.setText(getString(R.string.sign_up_end));
                            sign_up.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object object) {

            }
        });
    }

    /**
     * Sends 2 when collection is true and 1 otherwise; the flag and icon flip only on a 200 reply,
     * and a non-200 reply changes nothing and shows no message.
     */
    private void collect() {
        if (collection) {
            RequestCenter.actCollect(this, actId, 2, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object object) {
                    JsonFromServer json = (JsonFromServer) object;
                    if (json.code == 200) {
                        collection = !collection;
                        if (collection) {
                            collect_ico.setImageDrawable(
                                    SkinCompatResources.getDrawable(
                                            ActDetailActivity.this, R.drawable.ico_fav_red));
                        } else {
                            collect_ico.setImageDrawable(
                                    SkinCompatResources.getDrawable(
                                            ActDetailActivity.this, R.drawable.ico_fav));
                        }
                    }
                }

                @Override
                public void onFailure(Object object) {
                    // The failure message is chosen by the state before the request, which is
                    // unchanged after a failure.
                    if (collection) {
                        showToast(getString(R.string.shoucang_failed));
                    } else {
                        showToast(getString(R.string.act_shoucang_failed));
                    }
                }
            });
        } else {
            RequestCenter.actCollect(this, actId, 1, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object object) {
                    JsonFromServer json = (JsonFromServer) object;
                    if (json.code == 200) {
                        collection = !collection;
                        if (collection) {
                            collect_ico.setImageDrawable(
                                    SkinCompatResources.getDrawable(
                                            ActDetailActivity.this, R.drawable.ico_fav_red));
                        } else {
                            collect_ico.setImageDrawable(
                                    SkinCompatResources.getDrawable(
                                            ActDetailActivity.this, R.drawable.ico_fav));
                        }
                    }
                }

                @Override
                public void onFailure(Object object) {
                    if (collection) {
                        showToast(getString(R.string.shoucang_failed));
                    } else {
                        showToast(getString(R.string.act_shoucang_failed));
                    }
                }
            });
        }
    }

    /**
     * 整理评论信息
     */
    private void handleData(List<ActCommentItem> data, boolean isClear) {
        // For reply comments (type 2) every occurrence of the reply user's name in the text is
        // coloured; Pattern.quote makes a name such as "a.b" match only itself, not "axb". A reply
        // with no reply user is turned back into type 1 and shown plain.
        List<ActCommentItem> realData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCommentType() == 2) {//有回复人
                MyStringBuilder builder = new MyStringBuilder(data.get(i).getCommentDes());
                if (!TextUtils.isEmpty(data.get(i).getReplyUser())) {
                    Pattern p = Pattern.compile(Pattern.quote(data.get(i).getReplyUser()));
                    Matcher m = p.matcher(data.get(i).getCommentDes());
                    while (m.find()) {
                        // For a quoted literal, m.start() plus the name length equals m.end(), so
                        // each span covers exactly one occurrence.
                        builder.setSpan(new ForegroundColorSpan(
                                SkinCompatResources.
                                        getColor(this, R.color.main_color)),
                                m.start(), m.start() + data.get(i).getReplyUser().
                                length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    data.get(i).setBuilder(builder);
                } else {
                    data.get(i).setCommentType(1);//重新改为没有回复人
                }
                realData.add(data.get(i));
            } else {
                realData.add(data.get(i));
            }
        }
        // true for page 1, which replaces the rows; false for pull-up pages, which are appended.
        if (isClear) {
            this.list.clear();
        }
        this.list.addAll(realData);
    }

    /**
     * Opens the soft keyboard before showing the input dialog; only a new top-level comment
     * scrolls to position 1, 10 ms later.
     */
    private void showAddComment(String hint, int commentId, boolean needScrollToTop) {
        //弹软键盘，并且定住
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        cDialog.show(hint, commentId);
        if (needScrollToTop) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item_recy.scrollToPosition(1);
                }
            }, 10);
        }
    }

    /**
     * 发布活动评论
     */
    private void addComment(String text, int commentId) {
        RequestCenter.actAddComment(this, actId, text, commentId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer json = (JsonFromServer) object;
                if (json.code != 200) {
                    // A non-200 reply shows the server's own message and leaves the dialog open.
                    showToast(json.msg);
                } else {
                    showToast("发布成功");
                    if (cDialog.isShowing()) {
                        cDialog.dismiss(true);
                    }
                    getComment(true);
                }
            }

            @Override
            public void onFailure(Object object) {
                showToast("发布异常");
            }
        });
    }


    /**
     * Left empty, since CanDoRefresh returns false and pull-down refresh never starts.
     */
    @Override
    public void getPulldownData() {

    }

    @Override
    public void getPullupData() {
        // When the last page is already loaded the end state is set after 200 ms. Otherwise the
        // next page is requested: with pageIndex 1 and totalPage 3 it asks for page 2.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();//达到最大页码
                }
            }, 200);
        } else {
            RequestCenter.getActCommentList(this, pageIndex + 1, 10, actId, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object object) {
                    JsonFromServer json = (JsonFromServer) object;
                    switch (json.code) {
                        case 200:
                            // Adds the page to the rows; totalCount is only set by getComment, so
                            // comment_count is not changed here.
                            pageIndex = ((ActComment) json.data).getPageNum();
                            totalPage = ((ActComment) json.data).getPages();
                            handleData(((ActComment) json.data).getList(), false);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;

                        case 201:
                            refreshComplete();
                            break;

                        // Any code other than 200 or 201 marks the load-more as failed, while 201
                        // just ends it.
                        default:
                            pullUprefreshFailure();
                            break;
                    }
                }

                @Override
                public void onFailure(Object object) {
                    pullUprefreshFailure();
                }
            });
        }
    }

    /**
     * Load-more is only offered once at least 10 comments are loaded; with 7 the first page is
     * already the whole list.
     */
    @Override
    public boolean CanDoLoadMore() {
        return list.size() >= 10;
    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    /**
     * Uses measured heights, which are 0 before the header has been laid out.
     */
    private int getHeight() {
        return headerView.getMeasuredHeight() - text_comment.getMeasuredHeight();
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    /**
     * Switches on the result code and ignores the request code: UPLOAD reloads the photos, SIGN_UP
     * marks the user as signed up, LOGIN_SUCCESS rereads the user's state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case UploadPhotosActivity.UPLOAD://更新活动图片
                getActImgList();
                break;

            case SIGN_UP:
                sign_up.setEnabled(false);
                sign_up.setText(getString(R.string.already_sign_up));
                break;

            case LoginActivity.LOGIN_SUCCESS:
                checkInfo();
                break;

            default:
                break;
        }
    }

    /**
     * Report reasons come from the application under the key "reportACT"; when that list is null
     * or empty, selectList stays empty and the report choice does nothing.
     */
    private void getActReportType() {
        List<ServerListItem> list = TodaysApplication.getInstance().getReportReasonList("reportACT");//举报实体类型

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
     * 举报
     */
    private void reportHim(String reason, int position) {
        RequestCenter.actReport(ActDetailActivity.this, list.get(position).getCommentId(), reason, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                JsonFromServer json = (JsonFromServer) object;
                if (json.code != 200) {
                    showToast(json.msg);
                } else {
                    showToast("举报成功");
                }
            }

            @Override
            public void onFailure(Object object) {
                showToast("举报异常");
            }
        });


    }
}
