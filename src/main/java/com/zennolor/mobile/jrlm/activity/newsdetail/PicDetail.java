/*
 * Shows an article in a web view, with the like, collect, share and comment bar from BaseDetail
 * plus a comment box. onCreate sets the layout, which runs BaseDetail's setup and read-count
 * request, then runs this class's own setup, which adds a query flag to url and starts loading.
 * While the screen is resumed, network-status EventBus messages switch between the content and a
 * loading, empty or error placeholder. Posting a comment triggers refresh, which updates the
 * comment count.
 */
package com.zennolor.mobile.jrlm.activity.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.listener.OnTextListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.CommentDialog;
import com.zennolor.mobile.jrlm.webview.XwebView;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

public class PicDetail extends BaseDetail implements View.OnClickListener {
    private RelativeLayout alert_area;
    private View loading_view;
    private LinearLayout main_area;
    private LinearLayout write_pinglun;
    private CommentDialog cDialog;

    /**
     * Only public events named "net" are handled. Flag 200 shows the content, 404 the empty
     * placeholder, and any other value the error placeholder, whose refresh text reloads the url.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (!event.privateMsg) {
            if (event.name.equals("net")) {
                switch (event.flag) {
                    case 200:
                        // 网络正常
                        alert_area.setVisibility(View.GONE);
                        main_area.setVisibility(View.VISIBLE);
                        break;
                    case 404:
                        // 资源错误
                        alert_area.setVisibility(View.VISIBLE);
                        main_area.setVisibility(View.INVISIBLE);
                        // Clearing first keeps only one placeholder in the area, and it also
                        // detaches a reused placeholder; addView throws if the view still has a
                        // parent.
                        alert_area.removeAllViews();
                        alert_area.addView(empty_view, rParams);
                        break;
                    default:
                        // 未知异常
                        alert_area.setVisibility(View.VISIBLE);
                        main_area.setVisibility(View.INVISIBLE);
                        alert_area.removeAllViews();
                        alert_area.addView(error_view, rParams);
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_pics);
        // Runs after setContentView, so url, rParams and the placeholders from BaseDetail already
        // exist; this private initView is separate from BaseDetail's.
        initView();
    }

    private void initView() {
        alert_area = (RelativeLayout) findViewById(R.id.alert_area);
        loading_view = View.inflate(PicDetail.this, R.layout.default_page, null);
        // The loading placeholder stays visible until a "net" event with flag 200 hides the alert
        // area.
        alert_area.addView(loading_view, rParams);
        main_area = (LinearLayout) findViewById(R.id.main_area);
        tv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });
        write_pinglun = (LinearLayout) findViewById(R.id.write_pinglun);
        write_pinglun.setOnClickListener(this);
        cDialog = new CommentDialog(PicDetail.this);
        cDialog.setOnTextListener(new OnTextListener() {
            @Override
            public void onReceivedText(String name, int id) {
                addComment(name, id);
            }
        });

        comment_click = (LinearLayout) findViewById(R.id.comment_click);
        comment_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至评论列表页
                Intent it = new Intent(PicDetail.this, PinglunDetail.class);
                Bundle bd = new Bundle();
                bd.putSerializable("item", item);
                it.putExtras(bd);
                // Opened for a result so that BaseDetail.onActivityResult can refresh the count
                // when the list returns PinglunDetail.CHANGE.
                startActivityForResult(it, 1234);
            }
        });

        xweb = (XwebView) findViewById(R.id.web);
        xweb.setWebChromeClient(this);
        xweb.setWebviewClient(this);
        // Added once here, so loadUrl can append "&night=true" as a second parameter: for example,
        // "/a.html" loads as "/a.html?closeAD=true&night=true" in dark mode.
        url += "?closeAD=true";
        loadUrl();

    }

    /**
     * 评论
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_pinglun:
                if (isLogin()) {
                    // The dialog gets id 0, and its listener passes an id on to addComment as the
                    // comment type.
                    showAddComment(getString(R.string.write_paper), 0);
                }
                break;
        }

    }

    /**
     * 写评论
     */

    private void showAddComment(String name, int id) {
        //切换软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With flag 0, toggleSoftInput shows or hides the keyboard depending on its current state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        //弹出评论框
        cDialog.show(name, id);
    }

    // 提交评论
    private void addComment(String pinlunText, int type) {
        RequestCenter.addComment(this, item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().getUserId(), pinlunText, type, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer all = (JsonFromServer) responseObj;
                if (all.code != 200) {
                    showToast(all.msg);
                } else {
                    showToast("发布成功");
                    if (cDialog.isShowing()) {
                        // The box closes only after the server accepts the comment, so it stays
                        // open when posting fails.
                        cDialog.dismiss(true);
                    }
                    refresh();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("发布异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration follows onResume and onPause, so status events posted while the screen is
        // paused are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void loadUrl() {
        // Dark mode adds the night flag to the query string built in initView.
        if (TodaysApplication.getInstance().isDark()) {
            xweb.loadUrl(url + "&night=true");
        } else {
            xweb.loadUrl(url);
        }
    }
}
