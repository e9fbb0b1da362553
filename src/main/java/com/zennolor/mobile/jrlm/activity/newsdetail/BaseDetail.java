/*
 * Base for article detail screens with a back button, a share dialog, and like, collect and
 * comment counters. Setting the layout finds the shared views, reads the NewsListItem passed in
 * the intent extra "item", and requests the read count, whose reply sets the like and collect
 * icons and the counts. Taps on like and collect send requests, and the local isLike and isCollect
 * flags and icons change only when the server answers with code 200. Subclasses set the layout,
 * load xweb from url, and call refresh to re-fetch the comment count; returning from login or the
 * comment list re-syncs the counts.
 */
package com.zennolor.mobile.jrlm.activity.newsdetail;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.entity.ListComment;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.detail.UpdateCount;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.webview.XwebView;

import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.share_sdk.interfaces.SharePlatformListener;
import spa.lyh.cn.share_sdk.pop.ShareDialog;

public abstract class BaseDetail extends AutoTextColorActivity {
    public LinearLayout click_share;
    public LinearLayout comment_click;
    private ShareDialog share;

    public RelativeLayout.LayoutParams rParams;
    public View error_view, empty_view;
    public TextView tv_error;
    public LinearLayout like_click;
    public LinearLayout collect_click;

    public Handler handler;
    private RelativeLayout rl_back;
    private TextView title_tv;
    private ImageView like_ico, collect_ico;
    private TextView like_count, comment_count;
    /**
     * Local copies of the server's like and collect state, set from replies; they decide what a
     * tap does.
     */
    private boolean isLike, isCollect;

    /**
     * Read from the intent in initView; every request below uses its article id.
     */
    public NewsListItem item;
    public String url;

    public XwebView xweb;


    /**
     * initView must run before updateReadCount, because the read-count request uses item and its
     * reply writes into the icon and count views found there.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        updateReadCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 评论列表页面刷新评论数
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from login repeats updateReadCount so the state switches to the user-id
        // request; a PinglunDetail.CHANGE result only refreshes the comment count. The request
        // code is not checked.
        if (resultCode == LoginActivity.LOGIN_SUCCESS) {
            updateReadCount();
        } else if (resultCode == PinglunDetail.CHANGE) {
            loadData();
        }
    }

    private void initView() {
        // Shared layout params and placeholder views, built here for subclasses to place in their
        // own alert areas.
        rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        error_view = View.inflate(BaseDetail.this, R.layout.default_error_view, null);
        empty_view = View.inflate(BaseDetail.this, R.layout.default_empty_webpage, null);
        tv_error = (TextView) error_view.findViewById(R.id.refresh);
        handler = new Handler(getMainLooper());

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        like_ico = (ImageView) findViewById(R.id.like_ico);
        collect_ico = (ImageView) findViewById(R.id.collect_ico);

        like_count = (TextView) findViewById(R.id.like_count);
        comment_count = (TextView) findViewById(R.id.comment_count);

        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(getString(R.string.app_name));

        // The article arrives as a Serializable intent extra under the key "item"; without it or
        // its url the screen shows a toast and finishes.
        item = (NewsListItem) getIntent().getSerializableExtra("item");
        if (item != null) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                url = item.getUrl();
            } else {
                showToast(getString(R.string.wrong_url));
                finish();
            }
        } else {
            showToast(getString(R.string.wrong_url));
            finish();
        }

        // The share title is the article title followed by the app name in 【】 brackets, for
        // example "Headline【AppName】".
        share = new ShareDialog(BaseDetail.this, item.getTitle() + "【" + getString(R.string.app_name) + "】", item.getImageList(), url);
        click_share = (LinearLayout) findViewById(R.id.click_share);
        click_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!share.isShowing()) {
                    share.show();
                }
            }
        });

        like_click = (LinearLayout) findViewById(R.id.like_click);
        // Likes only go one way: once isLike is true a tap does nothing. isLoginNoLogin picks the
        // request, with the user id when true and the device id when false.
        like_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginNoLogin()) {
                    if (!isLike) {
                        dianzan();
                    }
                } else {
                    if (!isLike) {
                        dianzanNoLogin();
                    }
                }
            }
        });
        collect_click = (LinearLayout) findViewById(R.id.collect_click);
        // Collect toggles by asking for the opposite of isCollect, and only when isLogin returns
        // true; otherwise no request is sent.
        collect_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    if (isCollect) {
                        collect(false);
                    } else {
                        collect(true);
                    }
                }
            }
        });

        share.setShareResultListener(new SharePlatformListener() {
            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {
                showToast("分享成功");
                // A completed share is reported with the article id and the current user id; the
                // result is only logged.
                RequestCenter.shareCollect(BaseDetail.this, item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().getUserId(), new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        Log.e(TAG, "分享统计成功");
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Log.e(TAG, "分享统计失败");
                    }
                });
            }
        });
    }

    //更新阅读量
    private void updateReadCount() {
        // Both branches report a read and set the counts and icons from the reply. Only the
        // logged-in branch reads the collect flag, because collecting needs a login.
        if (isLoginNoLogin()) {
            RequestCenter.updateReadCount(this, item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().getUserId(), new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer all = (JsonFromServer) responseObj;
                    if (all.code != 200) {
                        showToast(all.msg);
                    } else {
                        UpdateCount item = (UpdateCount) all.data;
                        int is_like = item.getIsLike();
                        int like_num = item.getLikeCount();
                        int comment_num = item.getCommentCount();
                        int is_collect = item.getIsCollect();

                        // A flag of 1 means liked; any other value, 0 included, shows the gray
                        // icon and clears isLike.
                        if (is_like == 1) {
                            like_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_like));
                            like_count.setTextColor(SkinCompatResources.getColor(BaseDetail.this, R.color.main_color));
                            isLike = true;
                        } else {
                            like_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_like_gray));
                            like_count.setTextColor(SkinCompatResources.getColor(BaseDetail.this, R.color.gray_one));
                            isLike = false;
                        }
                        // The counts come from the server here; later likes only add 1 to the
                        // shown number.
                        like_count.setText("" + like_num);
                        comment_count.setText("" + comment_num);

                        if (is_collect == 1) {
                            collect_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_fav_red));
                            isCollect = true;
                        } else {
                            collect_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_fav));
                            isCollect = false;
                        }
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            });
        } else {
            RequestCenter.updateReadCountNoLogin(this, item.getArticle_Id(), TodaysApplication.getInstance().getDeviceId_2(), new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer all = (JsonFromServer) responseObj;
                    if (all.code != 200) {
                        showToast(all.msg);
                    } else {
                        UpdateCount item = (UpdateCount) all.data;
                        int is_like = item.getIsLike();
                        int like_num = item.getLikeCount();
                        int comment_num = item.getCommentCount();
                        int is_collect = item.getIsCollect();

                        if (is_like == 1) {
                            like_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_like));
                            like_count.setTextColor(SkinCompatResources.getColor(BaseDetail.this, R.color.main_color));
                            isLike = true;
                        } else {
                            like_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_like_gray));
                            like_count.setTextColor(SkinCompatResources.getColor(BaseDetail.this, R.color.gray_one));
                            isLike = false;
                        }
                        like_count.setText("" + like_num);
                        comment_count.setText("" + comment_num);
                        // On this branch the collect state is always shown as off, whatever the
                        // reply holds.
                        collect_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_fav));
                        isCollect = false;
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            });
        }
    }

    // 刷新评论数
    private void loadData() {
        // Only getTotalCount from the reply is used. Code 201 is shown as zero comments, and any
        // other code leaves the count as it was.
        RequestCenter.getAllComment(this, item.getArticle_Id(), 1, 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer all = (JsonFromServer) responseObj;
                int code = all.code;
                switch (code) {
                    case 200:
                        ListComment model = (ListComment) all.data;
                        comment_count.setText("" + model.getTotalCount());
                        break;
                    case 201:
                        comment_count.setText("0");
                        break;
                }

            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    //点赞
    private void dianzan() {
        RequestCenter.contentLike(this, item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().getUserId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer all = (JsonFromServer) responseObj;
                if (all.code != 200) {
                    showToast(all.msg);
                } else {
                    like_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_like));
                    like_count.setTextColor(SkinCompatResources.getColor(BaseDetail.this, R.color.main_color));
                    isLike = true;
                    // Adds 1 to the shown number instead of fetching again, so "12" becomes "13";
                    // it parses the text that updateReadCount wrote.
                    int temp = Integer.parseInt(like_count.getText().toString()) + 1;
                    like_count.setText("" + temp);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("点赞失败");
            }
        });
    }

    //点赞
    private void dianzanNoLogin() {
        RequestCenter.contentLikeNoLogin(this, item.getArticle_Id(), TodaysApplication.getInstance().getDeviceId_2(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer all = (JsonFromServer) responseObj;
                if (all.code != 200) {
                    showToast(all.msg);
                } else {
                    like_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_like));
                    like_count.setTextColor(SkinCompatResources.getColor(BaseDetail.this, R.color.main_color));
                    isLike = true;
                    int temp = Integer.parseInt(like_count.getText().toString()) + 1;
                    like_count.setText("" + temp);
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("点赞失败");
            }
        });

    }

    //收藏
    private void collect(final boolean isCollecting) {
        // isCollecting is final so the callback can read it; true adds a collect, false removes
        // it, and the icon and flag change only on code 200.
        RequestCenter.collectOrNot(this, item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().getUserId(), isCollecting, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer all = (JsonFromServer) responseObj;
                if (all.code != 200) {
                    showToast(all.msg);
                } else {
                    if (isCollecting) {
                        collect_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_fav_red));
                        isCollect = true;
                        showToast("收藏成功");
                    } else {
                        collect_ico.setImageDrawable(SkinCompatResources.getDrawable(BaseDetail.this, R.drawable.ico_fav));
                        isCollect = false;
                        showToast("已取消收藏");
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("收藏异常");
            }
        });
    }

    /**
     * Public entry for subclasses to re-fetch the comment count, for example after posting a
     * comment.
     */
    public void refresh() {
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
