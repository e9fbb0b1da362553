/*
 * Shows one tab of a paged question feed in a pull-to-refresh list, mixing questions with server
 * ads and, on the first tab, a block of recommended users to follow. Loading starts in
 * getMainList, which fetches page one into a staging list, asks for ads according to the page
 * size, and hands off to handleData to rebuild the shown list; getPullupData appends later pages
 * in a similar way. recommendFollow, syncVipListData, followState and the event handler keep the
 * user block at a fixed spot: a header at position 3, user rows from position 4, then a footer.
 * Answer, follow and report taps need a logged-in user and otherwise open the login screen. Follow
 * changes are posted on the event bus and handled by this same fragment.
 */
package com.zennolor.mobile.jrlm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.ask.AskDetailActivity;
import com.zennolor.mobile.jrlm.activity.ask.WriteAnswerActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.activity.user.UserPreviewAcitivty;
import com.zennolor.mobile.jrlm.activity.user.UsersListActivity;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.adapter.ask.AskListAdapter;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.UserFansFollows;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.ask.AskList;
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.listener.ChangeSuccessListener;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.SelectDialog;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

/**
 * The fragment registers with the event bus in onCreate and unregisters in onDestroy, so it
 * receives the follow-change events that its own setFollowStatus posts.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class QuestionsFragment extends PtrFragment {
    // Tab position read from the arguments; requests send it as index + 1, and only tab 0 builds
    // the recommended-user block.
    private int index = -1;
    // Rows shown by the adapter; the same instance is handed to the adapter, so every change here
    // must be followed by a notify call to reach the screen.
    private List<AskListItem> list;
    private AskListAdapter adapter;
    // Event flag that makes onMessageEvent re-check the recommended users through followState.
    public static final int USER_CHANGED = 15;

    public static final int ANSWER = 17;

    public static final int REFRESH = 16;

    // Request code used when a question row opens the detail screen.
    public static final int ENTER_DETAIL = 4001;
    // pageIndex and totalPage are copied from each successful list response; pull-up loading stops
    // once they are equal.
    private int pageIndex = 1;
    private int totalPage;
    private boolean sIsScrolling;
    // Staging list for the latest page; it is filled, may get ads spliced in, and is then copied
    // into list.
    private List<AskListItem> listQue;
    // Current recommended users; entry i is mirrored by the VIPS_CONTENT row at list position i +
    // 4, an offset that followState, getFansFollow and onMessageEvent all depend on.
    private List<InterestedVips> vips;
    private ChangeSuccessListener changeSuccessListener;
    // Ads for page one, placed by handleData; getAdList replaces the whole reference with the
    // response list.
    private List<AD> adList;
    private SelectDialog selectDialog;
    private List<SelectItem> selectList;
    private SelectCardDialog scDialog;
    // Gate for handleData on tab 0: set once the ad step has finished (or was not needed), and
    // cleared again after the rows are built.
    private boolean hasAd = false;
    private int countryId;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, so a fragment created without arguments
        // behaves as the first tab.
        index = getArguments().getInt("index");
        list = new ArrayList<>();
        scDialog = new SelectCardDialog(mActivity);
        selectList = new ArrayList<>();
        listQue = new ArrayList<>();
        vips = new ArrayList<>();
        adList = new ArrayList<>();
        // The adapter shares this fragment's list and receives the tab index.
        adapter = new AskListAdapter(this, list, index);
        setBaseAdapter(adapter);
        adapter.setEmptyView(View.inflate(mActivity, R.layout.default_question_list, null));
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        item_recy.setAdapter(adapter);
        // Swaps the recommended users for a new batch; the 500 ms delay comes before the request,
        // and recommendFollow(true) updates the existing block in place rather than inserting a
        // new one.
        adapter.setChangeVipListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recommendFollow(true);
                    }
                }, 500);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Guards against a stale position after the list shrank; item type 2 opens the
                // question detail for a result, and a user row opens that user's preview.
                if (list.size() > position) {
                    switch (list.get(position).getItemType()) {
                        case 2:
                            Intent intent = new Intent();
                            intent.setClass(mActivity, AskDetailActivity.class);
                            intent.putExtra("questionId", list.get(position).getQuestionId());
                            startActivityForResult(intent, ENTER_DETAIL);
                            break;
                        case AskListItem.VIPS_CONTENT:
                            Intent intent1 = new Intent(mActivity, UserPreviewAcitivty.class);
                            intent1.putExtra("userInfo", list.get(position).getVip());
                            startActivity(intent1);
                            break;
                    }
                }
            }
        });
        adapter.setAnswerListener(new MyItemClickListener() {

            @Override
            public void OnMyClick(View view, int position) {
                // A user id above zero counts as logged in; otherwise the login screen is opened
                // with request code 9999.
                if (TodaysApplication.getInstance().getUser_2().getUserId() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WriteAnswerActivity.class);
                    intent.putExtra("questionId", list.get(position).getQuestionId());
                    intent.putExtra("index", position);
                    // The row position goes along with the question id, and the result comes back
                    // under request code 4003.
                    startActivityForResult(intent, 4003);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 9999);
                }
            }
        });
        adapter.setFollowListener(new MyItemClickListener() {

            @Override
            public void OnMyClick(View view, int position) {
                if (TodaysApplication.getInstance().getUser_2().getUserId() > 0) {
                    // Toggles the follow: a current value of 0 requests status 1, and any other
                    // value requests 0.
                    if (list.get(position).getVip().getIfFollow() == 0) {
                        setFollowStatus(1, list.get(position).getVip().getUserBean().getUserId(), position);
                    } else {
                        setFollowStatus(0, list.get(position).getVip().getUserBean().getUserId(), position);
                    }
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 9999);
                }
            }
        });
        // Retry from the error row: reloads page one, and on tab 0 reloads the recommended users
        // as well, after clearing them so that handleData does not rebuild a block from the old
        // batch.
        adapter.setErrorClickListener(new MyItemClickListener() {

            @Override
            public void OnMyClick(View view, int position) {
                if (vips != null) {
                    vips.clear();
                }
                getMainList();
                if (index == 0) {
                    recommendFollow(false);
                }
            }
        });
        adapter.setReportListener(new MyItemClickListener() {

            @Override
            public void OnMyClick(View view, int position) {
                if (TodaysApplication.getInstance().getUser_2().getUserId() > 0) {
                    // Reporting is offered only for questions posted by someone other than the
                    // logged-in user.
                    if (TodaysApplication.getInstance().getUser_2().getUserId() != list.get(position).getUserBean().getUserId()) {
                        scDialog.show(getString(R.string.report), position);
                    }
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 9999);
                }
            }
        });
        adapter.setAdListener(new MyItemClickListener() {

            @Override
            public void OnMyClick(View view, int position) {
                // Ads without a URL do nothing on tap; otherwise the page opens in a web view and
                // the click is counted against the ad id.
                if (!TextUtils.isEmpty(list.get(position).getAd().getUrl())) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", list.get(position).getAd().getUrl());
                    startActivity(intent);
                    RequestCenter.countAD(mActivity, TodaysApplication.getInstance().getLocation(), list.get(position).getAd().getId());
                }
            }
        });
        // Choosing an action in the card dialog opens a multi-select list of report reasons for
        // the same row position.
        scDialog.setOnSelectClickListener(new MyItemClickListener() {

            @Override
            public void OnMyClick(View view, int position) {
                // Reasons come from getReportList; when none were cached, the selection dialog is
                // never shown.
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        // Clears every selection flag so the choices from an earlier report do not
                        // reappear as already selected.
                        selectList.get(i).isSelected = false;
                    }
                    selectDialog = new SelectDialog(mActivity, selectList, "请选择举报原因", SelectAdapter.MULTPLE_SELECT);
                    selectDialog.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
                        @Override
                        public void onClick(View view, ArrayList<Integer> selects, int position) {
                            if (selectDialog.isShowing()) {
                                selectDialog.dismiss();
                            }
                            // Joins the ids of the chosen reasons with commas; for example,
                            // choosing entries 0 and 2 with ids 3 and 7 gives "3,7".
                            String reportReasons = "";
                            for (int i = 0; i < selects.size(); i++) {
                                if (i == 0) {
                                    reportReasons += selectList.get(selects.get(i)).id;
                                } else {
                                    reportReasons += "," + selectList.get(selects.get(i)).id;
                                }
                            }
                            // The position passed to selectDialog.show comes back here and picks
                            // the question being reported.
                            reportHim(list.get(position).getQuestionId(), reportReasons);
                        }
                    });
                    selectDialog.show(position);
                }
            }
        });
        // Fills the reason list once per view creation from the application's cached list.
        getReportList();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet, such as the first visit, so returning to a filled
        // tab keeps its rows and scroll position.
        if (list.size() < 1) {
            if (vips != null) {
                vips.clear();
            }
            getMainList();
            if (index == 0) {
                recommendFollow(false);
            }
        }
    }

    private void getMainList() {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            // When the network is up, a lone error placeholder is removed at once so it disappears
            // while the reload runs; the request is sent in either case.
            if (list.size() == 1 && list.get(0).getItemType() == AskListItem.ERROR) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Always asks for page 1 with 10 rows, for category index + 1 and the current country.
        RequestCenter.getAskList(mActivity, index + 1, 1, 10, TodaysApplication.getInstance().getCountry().getCountryId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                switch (json.code) {
                    case 200:
                        // Both staging lists are cleared so that a page without ads does not reuse
                        // ads from a previous load.
                        listQue.clear();
                        adList.clear();
                        totalPage = ((AskList) json.data).getPages();
                        pageIndex = ((AskList) json.data).getPageNum();
                        listQue.addAll(((AskList) json.data).getList());
                        // The ad count follows the page size: a full page of 10 asks for 2 ads, 5
                        // to 9 questions ask for 1, and fewer skip ads, going straight to
                        // handleData with the gate open.
                        if (listQue.size() == 10) {
                            getAdList(true, 2);
                        } else if (listQue.size() >= 5) {
                            getAdList(true, 1);
                        } else {
                            hasAd = true;
                            handleData();
                        }
                        break;
                    case 201:
                        // Code 201 is handled as no questions: the list is replaced by a single
                        // EMPTY placeholder.
                        list.clear();
                        AskListItem itemEnd = new AskListItem();
                        itemEnd.setItemType(AskListItem.EMPTY);
                        list.add(itemEnd);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    default:
                        list.clear();
                        AskListItem item = new AskListItem();
                        item.setItemType(AskListItem.ERROR);
                        list.add(item);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request replaces the list with an ERROR row only when nothing real is
                // shown; loaded questions stay visible and just the refresh indicator reports the
                // failure.
                if (list.size() == 0 || list.get(0).getItemType() == AskListItem.EMPTY || list.get(0).getItemType() == AskListItem.ERROR) {
                    list.clear();
                    AskListItem item = new AskListItem();
                    item.setItemType(AskListItem.ERROR);
                    list.add(item);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    @Override
    public void getPulldownData() {
        // Same steps as the error retry, run 200 ms after the pull gesture.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vips != null) {
                    vips.clear();
                }
                getMainList();
                if (index == 0) {
                    recommendFollow(false);
                }
            }
        }, 200);
    }

    @Override
    public void getPullupData() {
        // On the last page, load-more is ended after 200 ms instead of sending a request.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // Asks for the page after pageIndex; the response's own page number then replaces
            // pageIndex.
            RequestCenter.getAskList(mActivity, index + 1, pageIndex + 1, 10, TodaysApplication.getInstance().getCountry().getCountryId(), new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer json = (JsonFromServer) responseObj;
                    switch (json.code) {
                        case 200:
                            listQue.clear();
                            totalPage = ((AskList) json.data).getPages();
                            pageIndex = ((AskList) json.data).getPageNum();
                            listQue.addAll(((AskList) json.data).getList());
                            // Only pages up to 5 get ads, with the same 10 → 2, 5–9 → 1 rule as
                            // page one; other pages are appended without ads.
                            if (pageIndex <= 5) {
                                if (((AskList) json.data).getList().size() == 10) {
                                    getAdList(false, 2);
                                } else if (((AskList) json.data).getList().size() >= 5) {
                                    getAdList(false, 1);
                                } else {
                                    list.addAll(listQue);
                                    adapter.notifyDataSetChanged();
                                    refreshComplete();
                                }
                            } else {
                                list.addAll(listQue);
                                adapter.notifyDataSetChanged();
                                refreshComplete();
                            }

                            break;
                        case 201:
                            // Code 201 here means no further rows, so load-more is ended rather
                            // than marked failed.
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

    // Fetches recommended users. With isChange true the block already on screen is refreshed and
    // changeSuccessListener is told on every outcome, failure included. With isChange false a new
    // block is inserted only if at least three rows are shown; when the list is still shorter,
    // handleData adds the block once the questions arrive.
    private void recommendFollow(final boolean isChange) {
        RequestCenter.recommendFollow(mActivity, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                switch (json.code) {
                    case 200:
                        vips.clear();
                        vips.addAll((List<InterestedVips>) json.data);
                        if (isChange) {
                            syncVipListData();
                            changeSuccessListener.OnSuccess();
                            adapter.notifyDataSetChanged();
                        } else {
                            if (list.size() >= 3) {
                                AskListItem item = new AskListItem();
                                item.setItemType(AskListItem.VIPS);
                                // Example with 3 users: the header goes to position 3, the user
                                // rows to 4, 5 and 6, and the footer to 7, where the loop reaches
                                // i == vips.size() + 3.
                                list.add(3, item);
                                //插入推荐关注的用户
                                for (int i = 4; i < vips.size() + 4; i++) {
                                    AskListItem item1 = new AskListItem();
                                    item1.setItemType(AskListItem.VIPS_CONTENT);
                                    item1.setVip(vips.get(i - 4));
                                    list.add(i, item1);
                                    if (i == vips.size() + 3) {
                                        AskListItem itemEnd = new AskListItem();
                                        itemEnd.setItemType(AskListItem.VIPS_FOOTER);
                                        list.add(i + 1, itemEnd);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 201:
                        // Code 201 means no recommendations; when refreshing, syncVipListData then
                        // removes the whole block.
                        vips.clear();
                        if (isChange) {
                            syncVipListData();
                            changeSuccessListener.OnSuccess();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        if (isChange) {
                            changeSuccessListener.OnSuccess();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (isChange) {
                    changeSuccessListener.OnSuccess();
                }
            }
        });
    }

    // Rewrites the user block to match vips. When vips is empty it finds the footer at or after
    // position 3 and removes everything from 3 through it, header and footer included. Otherwise
    // it removes the run of consecutive user rows that starts at position 4 and inserts the new
    // users there, so the header and footer stay in place.
    private void syncVipListData() {
        if (vips.size() == 0) {
            int index = 0;
            for (int i = 3; i < list.size(); i++) {
                if (list.get(i).getItemType() == AskListItem.VIPS_FOOTER) {
                    index = i;
                    break;
                }
            }
            // For example, a header at 3, users at 4 and 5 and a footer at 6 give index 6, and
            // position 3 is removed four times; when no footer is found, index stays 0 and nothing
            // is removed.
            if (index > 3) {
                for (int i = 3; i <= index; i++) {
                    list.remove(3);
                }
            }
        } else {
            int end = 0;
            for (int i = 4; i < list.size(); i++) {
                if (list.get(i).getItemType() == AskListItem.VIPS_CONTENT) {
                    end = i;
                } else {
                    break;
                }
            }
            // end stays 0 when position 4 is not a user row, and in that case nothing is removed
            // before the new rows are inserted.
            if (end >= 4) {
                for (int i = 4; i <= end; i++) {
                    list.remove(4);
                }
            }
            for (int i = 0; i < vips.size(); i++) {
                AskListItem item = new AskListItem();
                item.setItemType(AskListItem.VIPS_CONTENT);
                item.setVip(vips.get(i));
                list.add(i + 4, item);
            }
        }
    }

    // position is the index into vips, so the matching row is list position + 4; the fan count
    // from the response replaces that user's follower number, and the list is redrawn on every
    // outcome.
    private void getFansFollow(int parterId, final int position) {
        RequestCenter.getMyFansFollowNo(mActivity, parterId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                switch (json.code) {
                    case 200:
                        list.get(position + 4).getVip().setFollowNum(((UserFansFollows) json.data).getFansNum());
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    // Disables the follow button of that row and redraws it, then sends the request after 1000 ms.
    // Success does not re-enable the button here; the posted event is delivered back to
    // onMessageEvent, which updates and re-enables matching rows.
    private void setFollowStatus(final int status, final int userId, final int position) {
        list.get(position).getVip().setClickAble(false);
        adapter.notifyItemChanged(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestCenter.setFollowStatus(mActivity, status, userId, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        JsonFromServer json = (JsonFromServer) responseObj;
                        switch (json.code) {
                            case 200:
                            // Code 414 is handled the same as 200, so both post the new follow
                            // state.
                            case 414:
                                InterestedVips vips = new InterestedVips();
                                vips.setIfFollow(status);
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUserId(userId);
                                vips.setUserBean(userInfo);
                                MessageEvent<InterestedVips> event = new MessageEvent<>();
                                event.privateMsg = false;
                                event.flag = UsersListActivity.CHANGE_FOLLOW;
                                event.params = vips;
                                EventBus.getDefault().post(event);
                                break;
                            default:
                                showToast("失败");
                                list.get(position).getVip().setClickAble(true);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On failure the button is re-enabled and the stored follow state is left
                        // as it was.
                        showToast("失败");
                        list.get(position).getVip().setClickAble(true);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, 1000);
    }

    // Runs after the logged-in user changes, and only when position 3 holds the user block. If the
    // new user is among the recommendations, that user's row is removed. The remaining users'
    // follow states are then reloaded from the server.
    private void followState() {
        if(list.size()>3&&list.get(3).getItemType()==AskListItem.VIPS){
                for (int i = 0; i < vips.size(); i++) {
                    if (TodaysApplication.getInstance().getUser_2().getUserId() == list.get(i + 4).getVip().getUserBean().getUserId()) {
                        vips.remove(i);
                        list.remove(i + 4);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (vips.size() == 0) {
                    // With every user row gone, the header and the footer now sit at positions 3
                    // and 4, so two removals at 3 delete both.
                    list.remove(3);
                    list.remove(3);
                    adapter.notifyDataSetChanged();
                } else {
                    // Builds a comma-separated list of user ids in vips order, such as "12,40" for
                    // two users.
                    String partner = "";
                    for (InterestedVips vips : vips) {
                        if (TextUtils.isEmpty(partner)) {
                            partner += vips.getUserBean().getUserId();
                        } else {
                            partner += "," + vips.getUserBean().getUserId();
                        }
                    }
                    RequestCenter.followState(mActivity, partner, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Headers headers, Object responseObj) {
                            JsonFromServer json = (JsonFromServer) responseObj;
                            if (json.code == 200) {
                                // The response list is read by index in the same order as the ids
                                // sent; a value of 1 marks that user as followed both in vips and
                                // in row i + 4.
                                for (int i = 0; i < ((List<Integer>) json.data).size(); i++) {
                                    if (((List<Integer>) json.data).get(i) == 1) {
                                        vips.get(i).setIfFollow(1);
                                        list.get(i + 4).getVip().setIfFollow(1);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                        }
                    });
                }

        }

    }

    // With isSend true, the list reloads only if it already has rows; with false, it always
    // reloads. In both cases the fragment must still be attached, and otherwise an error report is
    // sent to analytics instead.
    public void refreshList(boolean isSend) {
        if (isSend) {
            if (list != null && list.size() >= 1) {
                if (isAdded()) {
                    getMainList();
                } else {
                    MobclickAgent.reportError(TodaysApplication.getInstance(), "问答模块：发布新闻后模拟广播执行刷新，出现非isAdded为false");
                }
            }
        } else {
            if (isAdded()) {
                getMainList();
            } else {
                MobclickAgent.reportError(TodaysApplication.getInstance(), "问答模块：发布新闻后逻辑执行刷新，出现非isAdded为false");
            }
        }
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once the list holds at least 10 rows.
        return list.size() >= 10;
    }

    // Requests ads of type 2 for the current location. With clearList true, page one is built by
    // handleData. With clearList false, the ads are spliced into the staged page and appended.
    // Every outcome opens the hasAd gate, so the page is shown even without ads.
    private void getAdList(final boolean clearList, int rows) {
        LocateInfo info = TodaysApplication.getInstance().getLocation();
        RequestCenter.getAD(mActivity, info, 2, rows, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                switch (json.code) {
                    case 200:
                        hasAd = true;
                        adList = (List<AD>) json.data;
                        if (clearList) {
                            handleData();
                        } else {
                            // Ads go to staged positions 5, 11, 17…; with 10 questions and 2 ads,
                            // the first makes the page 11 long and the second lands at 11.
                            for (int i = 0; i < ((List<AD>) json.data).size(); i++) {
                                //索引从第六个开始 第12个 18个插入AD
                                listQue.add((i + 1) * 6 - 1, new AskListItem((((List<AD>) json.data).get(i))));
                            }
                            list.addAll(listQue);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                        }
                        break;
                    default:
                        hasAd = true;
                        if (clearList) {
                            handleData();
                        } else {
                            list.addAll(listQue);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                hasAd = true;
                if (clearList) {
                    handleData();
                } else {
                    list.addAll(listQue);
                    adapter.notifyDataSetChanged();
                    refreshComplete();
                }
            }
        });
    }

    private void getReportList() {
        // Turns each cached question-report reason into an unselected choice that keeps the server
        // id and message.
        List<ServerListItem> items = TodaysApplication.getInstance().getReportReasonList("reportASK_ASK");
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                SelectItem item = new SelectItem();
                item.id = items.get(i).getId();
                item.isSelected = false;
                item.name = items.get(i).getMessage();
                selectList.add(item);
            }
        }
    }


    // Rebuilds the shown list from the staged page. On tab 0 it runs only when there are questions
    // and the gate is open. Example with 10 questions and 2 ads: the header goes in before the
    // fourth question (11 rows), ads are inserted at positions 5 and 11 (13 rows), and then the
    // user rows and footer follow from position 4.
    private void handleData() {
        if (index == 0) {
            if (listQue.size() > 0 && hasAd) {
                list.clear();
                for (int i = 0; i < listQue.size(); i++) {
                    if (i == 3) {
                        AskListItem item = new AskListItem();
                        item.setItemType(AskListItem.VIPS);
                        list.add(item);
                    }
                    list.add(listQue.get(i));

                }
                // Ad positions are computed after the header was inserted, so on tab 0 they count
                // the header as a row.
                for (int i = 0; i < adList.size(); i++) {
                    list.add((i + 1) * 6 - 1, new AskListItem(adList.get(i)));
                }
                if (list.size() > 3) {
                    if (list.get(3).getItemType() == AskListItem.VIPS && vips.size() > 0) {//同步到list中
                        for (int i = 4; i < vips.size() + 4; i++) {
                            AskListItem item = new AskListItem();
                            item.setItemType(AskListItem.VIPS_CONTENT);
                            item.setVip(vips.get(i - 4));
                            list.add(i, item);
                            if (i == vips.size() + 3) {
                                AskListItem itemEnd = new AskListItem();
                                itemEnd.setItemType(AskListItem.VIPS_FOOTER);
                                list.add(i + 1, itemEnd);
                            }
                        }
                    } else {
                        // With no recommendations loaded yet, the bare header is removed;
                        // recommendFollow inserts a full block later if users arrive.
                        if (list.get(3).getItemType() == AskListItem.VIPS) {
                            list.remove(3);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                refreshComplete();
                // Closing the gate and clearing the staging list means a repeated call has no
                // effect until the next load.
                hasAd = false;
                listQue.clear();
            }

        } else {
            // Other tabs have no user block and no gate: the staged page replaces the list, with
            // ads at positions 5, 11, 17….
            list.clear();
            list.addAll(listQue);
            for (int i = 0; i < adList.size(); i++) {
                list.add((i + 1) * 6 - 1, new AskListItem(adList.get(i)));
            }
            adapter.notifyDataSetChanged();
            refreshComplete();
            listQue.clear();
        }

    }

    // Sends the question id with the comma-separated reason ids and shows the server message when
    // the code is not 200.
    private void reportHim(int questionId, String types) {
        RequestCenter.reportAsk(mActivity, questionId, types, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                if (json.code == 200) {
                    showToast("举报成功");
                } else {
                    showToast(json.msg);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("举报异常");
            }
        });
    }

    @Override
    public boolean CanDoRefresh() {
        // Pull-to-refresh is always allowed, and it never starts on its own.
        return true;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    // Runs on the main thread and ignores private messages.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (!event.privateMsg) {
            switch (event.flag) {
                case UsersListActivity.CHANGE_FOLLOW:
                    InterestedVips vips = (InterestedVips) event.params;
                    // Updates the matching recommended user in vips and in row i + 4, re-enables
                    // its button and refreshes its fan count; users not in the current batch are
                    // ignored.
                    if (list != null && list.size() > 3 && this.vips != null) {
                        for (int i = 0; i < this.vips.size(); i++) {
                            if (this.vips.get(i).getUserBean().getUserId() == vips.getUserBean().getUserId()) {
                                this.vips.get(i).setIfFollow(vips.getIfFollow());
                                list.get(i + 4).getVip().setIfFollow(vips.getIfFollow());
                                this.vips.get(i).setClickAble(true);
                                list.get(i + 4).getVip().setClickAble(true);
                                getFansFollow(this.vips.get(i).getUserBean().getUserId(), i);
                                break;
                            }
                        }
                    }
                    break;
                case USER_CHANGED:
                    followState();
                    break;
                case MainActivity.SKIN_CHANGE:
                    // A skin change only needs the rows redrawn.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onViewCreated keeps the subscription for the
        // fragment's whole lifetime, matching the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setChangeSuccessListener(ChangeSuccessListener changeSuccessListener) {
        this.changeSuccessListener = changeSuccessListener;
    }
}
