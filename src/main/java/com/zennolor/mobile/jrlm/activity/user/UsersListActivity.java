/*
 * Shows a paged list of the users who follow, or are followed by, the user whose id arrives in the
 * intent, with the "type" extra choosing which list, and lets the signed-in viewer follow or
 * unfollow entries. setListData loads page 1 of 20 and replaces the shared list, and getPullupData
 * appends the following pages until pageIndex reaches totalPage. A follow toggle goes through
 * setFollowStatus, which on success posts a CHANGE_FOLLOW MessageEvent on EventBus. This same
 * activity receives that event in onMessageEvent, updates the row and refetches a count for it. A
 * QuestionsFragment.USER_CHANGED event instead re-queries the follow flags of every row through
 * checkFollowStates.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zennolor.mobile.jrlm.adapter.user.FansFollowAdapter;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.MyList;
import com.zennolor.mobile.jrlm.entity.UserFansFollows;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.fragment.index.MyFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.BackIndexDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

/**
 * 粉丝或关注列表
 */

public class UsersListActivity extends PtrActivity {
    private RelativeLayout rl_back, rl_report;
    private TextView title;
    private FansFollowAdapter adapter;
    /**
     * Backing list handed to FansFollowAdapter's constructor, so every callback mutates it in
     * place and then notifies the adapter. Besides user rows, it can hold a single placeholder
     * entry of item type 8 or 9.
     */
    private List<InterestedVips> list;
    /**
     * Flag carried by the MessageEvent that setFollowStatus posts. It is public and static, so
     * code outside this class can post or match it.
     */
    public static final int CHANGE_FOLLOW = 14;
    /**
     * Both userId and type come from intent extras in initView and default to 0 when the extra is
     * absent.
     */
    private int userId;
    private int type;
    /**
     * Records whether the scroll listener paused Glide, so that resumeRequests is called only once
     * when a scroll ends.
     */
    private boolean sIsScrolling;
    private BackIndexDialog dialog;
    /**
     * Updated only from successful code-200 list responses, from the page number and page count;
     * getPullupData compares it with totalPage to decide whether to stop. totalPage starts at 0.
     */
    private int pageIndex = 1;
    private int totalPage;

    /**
     * Runs on the main thread, so the list and adapter changes below happen on the UI thread.
     * Events whose privateMsg is true are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ((!event.privateMsg)) {
            if (event.flag == CHANGE_FOLLOW) {
                // params only needs a user id and a follow flag, matching what setFollowStatus
                // builds. The loop updates the first row with that user id, re-enables it, redraws
                // it and requests its count; the break means later rows with the same id are left
                // as they are.
                InterestedVips params = (InterestedVips) event.params;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUserBean().getUserId() == (params).getUserBean().getUserId()) {
                        list.get(i).setIfFollow(params.getIfFollow());
                        list.get(i).setClickAble(true);
                        adapter.notifyItemChanged(i);
                        // Passes the row index so the count callback writes into that same index.
                        getFansFollow(list.get(i).getUserBean().getUserId(), i);
                        break;
                    }
                }
            } else if (event.flag == QuestionsFragment.USER_CHANGED) {
                // Another source changed the user, so the follow flag of every row is re-read from
                // the server.
                checkFollowStates();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        // Registration is needed for onMessageEvent to receive events, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }


    private void initView() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("id", 0);
        type = intent.getIntExtra("type", 0);
        dialog = new BackIndexDialog(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        rl_report.setVisibility(View.VISIBLE);
        rl_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        // The title depends on type and on whether userId equals the signed-in user's id. For
        // example, type FANS with the viewer's own id gives my_fans_title. A type matching neither
        // constant leaves the title empty.
        String phoneTitle = "";
        if (type == MyFragment.FANS) {
            if (TodaysApplication.getInstance().getUser_2().getUserId() == userId) {
                phoneTitle = getString(R.string.my_fans_title);
            } else {
                phoneTitle = getString(R.string.ta_fans_title);
            }
        } else if (type == MyFragment.FOLLOWS) {
            if (TodaysApplication.getInstance().getUser_2().getUserId() == userId) {
                phoneTitle = getString(R.string.my_follow_title);
            } else {
                phoneTitle = getString(R.string.ta_follow_title);
            }
        }
        title = (TextView) findViewById(R.id.title);
        title.setText(phoneTitle);
        list = new ArrayList<>();
        adapter = new FansFollowAdapter(this, list);
        // Hands the adapter to PtrActivity, which also supplies item_recy.
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        // Inflated without a parent; the adapter shows it when the list has no entries.
        View view = View.inflate(this, R.layout.default_follow_view, null);
        adapter.setEmptyView(view);
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        // Image loading is paused while the list is dragged or settling and resumed on idle. Both
        // moving states fall through to the pause branch.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling) {
                            Glide.with(UsersListActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        Glide.with(UsersListActivity.this).pauseRequests();
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only rows of item type 6 open a preview, and never the signed-in user's own row.
                // The whole InterestedVips entry is passed as a Serializable under "userInfo".
                if (list.get(position).getItemType() == 6 && list.get(position).getUserBean().getUserId() != TodaysApplication.getInstance().getUser_2().getUserId()) {
                    Intent intent = new Intent(UsersListActivity.this, UserPreviewAcitivty.class);
                    intent.putExtra("userInfo", (Serializable) list.get(position));
                    startActivity(intent);
                }

            }
        });
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // The error view's click reloads page 1 through the same path as a pull-down
                // refresh.
                setListData();
            }
        });
        adapter.setOnFollowClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, final int position) {
                // When isLogin() is false, the tap returns without any request.
                if (!isLogin()) {
                    return;
                }
                // Sends the opposite of the row's current flag. For example, a row with ifFollow 1
                // requests status 0, and any value other than 0 is treated the same way.
                if (list.get(position).getIfFollow() == 0) {
                    setFollowStatus(1, list.get(position).getUserBean().getUserId(), position);
                } else {
                    setFollowStatus(0, list.get(position).getUserBean().getUserId(), position);
                }

            }
        });
        setListData();
    }

    private void setListData() {
        // When the network is available and the list holds only the item-type-9 placeholder, the
        // placeholder is cleared before requesting. Without a network connection it stays on
        // screen.
        if (AppUtils.isNetworkAvailable(UsersListActivity.this)) {
            if (list.size() == 1 && list.get(0).getItemType() == 9) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        if (type == MyFragment.FANS) {
            // Always requests page 1 with 20 rows, and success replaces the whole list, which is
            // how a pull-down refresh resets the paging.
            RequestCenter.getFanList(this, 1, 20, userId, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                    // Code 200 replaces the rows with the server page and stores the paging
                    // values. Code 201 leaves one item-type-8 entry, and any other code leaves one
                    // item-type-9 entry. Every branch ends the refresh.
                    switch (jsonFromServer.code) {
                        case 200:
                            list.clear();
                            totalPage = ((MyList) jsonFromServer.data).getPages();
                            pageIndex = ((MyList) jsonFromServer.data).getPageNum();
                            list.addAll(((MyList) jsonFromServer.data).getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        case 201:
                            list.clear();
                            InterestedVips vips = new InterestedVips();
                            vips.setItemType(8);
                            list.add(vips);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        default:
                            list.clear();
                            InterestedVips vips2 = new InterestedVips();
                            vips2.setItemType(9);
                            list.add(vips2);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    // Loaded user rows survive a failure. The list becomes a single type-9 entry
                    // only if it is empty or already shows a placeholder. For example, with 20
                    // rows loaded, a failed refresh only calls pullDownrefreshFailure.
                    if (list.size() == 0 || list.get(0).getItemType() == 9 || list.get(0).getItemType() == 8) {
                        list.clear();
                        InterestedVips vips2 = new InterestedVips();
                        vips2.setItemType(9);
                        list.add(vips2);
                        adapter.notifyDataSetChanged();
                    }
                    pullDownrefreshFailure();
                }
            });
        } else if (type == MyFragment.FOLLOWS) {
            // Same code handling as the fans branch, but through getFollowList.
            RequestCenter.getFollowList(this, 1, 20, userId, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                    switch (jsonFromServer.code) {
                        case 200:
                            list.clear();
                            totalPage = ((MyList) jsonFromServer.data).getPages();
                            pageIndex = ((MyList) jsonFromServer.data).getPageNum();
                            list.addAll(((MyList) jsonFromServer.data).getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        case 201:
                            list.clear();
                            InterestedVips vips = new InterestedVips();
                            vips.setItemType(8);
                            list.add(vips);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        default:
                            list.clear();
                            InterestedVips vips2 = new InterestedVips();
                            vips2.setItemType(9);
                            list.add(vips2);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    if (list.size() == 0 || list.get(0).getItemType() == 9 || list.get(0).getItemType() == 8) {
                        list.clear();
                        InterestedVips vips2 = new InterestedVips();
                        vips2.setItemType(9);
                        list.add(vips2);
                        adapter.notifyDataSetChanged();
                    }
                    pullDownrefreshFailure();
                }
            });
        }

    }

    /**
     * On code 200, the fansNum of the response is stored as the followNum of the row at position,
     * and the whole adapter is redrawn. Other codes change nothing, and a failure only redraws.
     * position is fixed when the call is made, so whatever row sits at that index when the
     * response arrives receives the value.
     */
    private void getFansFollow(int userId, final int position) {
        RequestCenter.getMyFansFollowNo(this, userId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;

                switch (jsonFromServer.code) {
                    case 200:
                        list.get(position).setFollowNum(((UserFansFollows) jsonFromServer.data).getFansNum());
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The row is marked not clickable and redrawn at once. The request goes out 1000 ms later
     * through PtrActivity's handler.
     */
    private void setFollowStatus(final int status, final int userId, final int position) {
        list.get(position).setClickAble(false);
        adapter.notifyItemChanged(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestCenter.setFollowStatus(UsersListActivity.this, status, userId, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                        switch (jsonFromServer.code) {
                            case 200:
                            // Codes 200 and 414 are both handled as success. The row is not edited
                            // here; the posted CHANGE_FOLLOW event reaches onMessageEvent in this
                            // registered activity, which sets the flag, re-enables the row and
                            // refetches its count. Any other subscriber receives the same event.
                            case 414:
                                InterestedVips vips = new InterestedVips();
                                vips.setIfFollow(status);
                                UserInfo info = new UserInfo();
                                info.setUserId(userId);
                                vips.setUserBean(info);
                                MessageEvent event = new MessageEvent();
                                event.privateMsg = false;
                                event.flag = CHANGE_FOLLOW;
                                event.params = vips;
                                EventBus.getDefault().post(event);
                                break;
                            default:
                                // For any other code, the row is re-enabled with its ifFollow left
                                // unchanged, so the button shows the old state again.
                                showToast("失败");
                                list.get(position).setClickAble(true);
                                adapter.notifyDataSetChanged();
                                break;
                        }

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast("失败");
                        list.get(position).setClickAble(true);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, 1000);

    }

    /**
     * Runs only when the list has entries and its first row is of item type 6. It then assumes
     * every row has a user bean.
     */
    private void checkFollowStates() {
        if (list == null || list.size() < 1) {
            return;
        }
        if (list.get(0).getItemType() == 6) {
            String ids = "";
            // Builds a comma-separated id string in list order, with no trailing comma. For
            // example, rows with ids 5, 7 and 9 give "5,7,9".
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    ids += list.get(i).getUserBean().getUserId();
                } else {
                    ids += list.get(i).getUserBean().getUserId() + ",";
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                RequestCenter.followState(this, ids, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                        switch (jsonFromServer.code) {
                            case 200:
                                // The returned integers are applied by index only when their count
                                // equals the list size. Otherwise, and on any other code or a
                                // failure, nothing changes.
                                if (((List<Integer>) jsonFromServer.data).size() == list.size()) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setIfFollow(((List<Integer>) jsonFromServer.data).get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });
            }
        }
    }

    @Override
    public void getPulldownData() {
        // A pull-down refresh reloads from page 1 and discards any appended pages.
        setListData();
    }

    @Override
    public void getPullupData() {
        // When the last loaded page equals the page count, load-more ends after 200 ms without a
        // request. Otherwise the next page is requested; for example, pageIndex 2 with totalPage 5
        // requests page 3.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            if (type == MyFragment.FANS) {
                RequestCenter.getFanList(this, pageIndex + 1, 20, userId, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                        switch (jsonFromServer.code) {
                            case 200:
                                // Code 200 appends rows and updates the paging values. Code 201
                                // ends load-more, and any other code reports a load-more failure,
                                // in both cases leaving the list as it is.
                                totalPage = ((MyList) jsonFromServer.data).getPages();
                                pageIndex = ((MyList) jsonFromServer.data).getPageNum();
                                list.addAll(((MyList) jsonFromServer.data).getList());
                                adapter.notifyDataSetChanged();
                                refreshComplete();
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
            } else if (type == MyFragment.FOLLOWS) {
                RequestCenter.getFollowList(this, pageIndex + 1, 20, userId, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                        switch (jsonFromServer.code) {
                            case 200:
                                // Same paging handling as the fans branch above, but for the
                                // follow list.
                                totalPage = ((MyList) jsonFromServer.data).getPages();
                                pageIndex = ((MyList) jsonFromServer.data).getPageNum();
                                list.addAll(((MyList) jsonFromServer.data).getList());
                                adapter.notifyDataSetChanged();
                                refreshComplete();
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

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only when at least 20 entries are present. A single placeholder or
        // a short first page disables it.
        return list.size() >= 20;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        // No automatic refresh; the first load comes from the setListData call at the end of
        // initView.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
