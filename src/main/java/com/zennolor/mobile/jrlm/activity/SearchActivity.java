/*
 * Hosts a search box over two fragments that share one frame: a default page while the box is
 * empty and a result page after a search. Pressing Enter sends a keyword request through
 * RequestCenter; on success, the response is posted 100 ms later as a private MessageEvent
 * addressed to ResultPage. The activity also handles private events addressed to itself by filling
 * the box and searching, so other components can start a search. EventBus registration in onCreate
 * is paired with unregistration in onDestroy.
 */
package com.zennolor.mobile.jrlm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.search.DefaultPage;
import com.zennolor.mobile.jrlm.fragment.search.ResultPage;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

public class SearchActivity extends AutoTextColorActivity {
    private ImageView ico_clear;
    private EditText edit_search;
    private RelativeLayout cancel;
    private FragmentManager fm;
    private DefaultPage defaultPage;
    private ResultPage resultPage;
    /**
     * Page number sent with each request; nothing here changes it, so every search asks for page
     * 1.
     */
    private int pageIndex = 1;
    private int totalCount;
    /**
     * Updated from the ListPage of a response whose code is 200.
     */
    private int totalPage;

    /**
     * Runs on the main thread and acts only on private events whose clazz is SearchActivity, using
     * event.name as the keyword; setText here only reveals the clear icon when the keyword is
     * non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.privateMsg) {
            if (SearchActivity.class == event.clazz) {
                String keyword = event.name;
                edit_search.setText(keyword);
                search(keyword);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // Registered after initView, so edit_search exists before any event is handled.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ico_clear = findViewById(R.id.ico_clear);
        ico_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already fires afterTextChanged, which calls showFragment(0);
                // the explicit call then only re-shows the default page.
                edit_search.setText("");
                showFragment(0);
            }
        });
        edit_search = findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box always returns to the default page, which removes the result page.
                if (edit_search.getText().toString().equals("")) {
                    ico_clear.setVisibility(View.GONE);
                    showFragment(0);
                } else {
                    ico_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-up only, so one Enter press searches once; returning false lets the
                // key continue to its default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // 搜索
                    search(edit_search.getText().toString().trim());
                }
                return false;
            }
        });
        fm = getSupportFragmentManager();
        // Reuses fragments the manager already holds, for example after the activity is recreated,
        // so showFragment shows them instead of adding duplicates.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DefaultPage) {
                defaultPage = (DefaultPage) f;
            } else if (f instanceof ResultPage) {
                resultPage = (ResultPage) f;
            }
        }
        showFragment(0);
    }

    /**
     * Index 0 removes the result page and shows or adds the default page; index 1 hides the
     * default page and shows or adds the result page; any other index commits an empty
     * transaction. Because index 0 discards the result page, each new search after clearing gets a
     * fresh ResultPage.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case 0:
                if (resultPage != null) {
                    transaction.remove(resultPage);
                }
                resultPage = null;
                if (defaultPage == null) {
                    defaultPage = new DefaultPage();
                    transaction.add(R.id.search_frame, defaultPage);
                } else {
                    transaction.show(defaultPage);
                }
                break;
            case 1:
                hideFragment(defaultPage, transaction);
                if (resultPage == null) {
                    resultPage = new ResultPage();
                    transaction.add(R.id.search_frame, resultPage);
                } else {
                    transaction.show(resultPage);
                }
                break;
        }
        transaction.commit();
    }


    /**
     * 搜索
     *
     * @param keyword
     */
    private void search(final String keyword) {
        // Empty keywords are ignored; the Enter path trims the text, but the event path passes
        // event.name as received.
        if (!keyword.equals("")) {
            showFragment(1);
            /** 搜索 **/
            RequestCenter.hotWordSearchDialog(SearchActivity.this, keyword, pageIndex, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer data = (JsonFromServer) responseObj;
                    // totalPage changes only on code 200, but the event is posted for any
                    // successful callback, so ResultPage receives every response as is.
                    if (data.code == 200) {
                        totalPage = ((ListPage) data.data).getTotalPage();
                    }
                    final MessageEvent event = new MessageEvent<>();
                    event.clazz = ResultPage.class;
                    event.params = data;
                    event.privateMsg = true;
                    // The keyword travels in event.name alongside the response in event.params.
                    event.name = keyword;
                    // 延时发送事件，确保fragment加载事件响应
                    new Handler(SearchActivity.this.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(event);
                        }
                    }, 100);
                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
