/*
 * Searches activities by keyword and lists the results in pages of 10, using the pull-to-refresh
 * list inherited from PtrActivity with pull-down refresh turned off. Pressing Enter calls search,
 * which loads page 1 and replaces the list. Pulling up calls getPullupData, which asks for the
 * next page using the keyword saved by the last successful search. The list holds either real
 * items or one placeholder row: type 2 when the server answers 201, and type 3 for other codes or
 * a failed request. Glide image loading is paused while the list scrolls and resumed once it
 * stops.
 */
package com.zennolor.mobile.jrlm.activity.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.adapter.act.ActListAdapter;
import com.zennolor.mobile.jrlm.entity.act.ActList;
import com.zennolor.mobile.jrlm.entity.act.ActListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

public class ActSearchActivity extends PtrActivity {
    //搜索编辑框
    private EditText edit_search;
    //删除
    private ImageView ico_clear;
    //取消
    private RelativeLayout cancel;
    //列表数据
    private List<ActListItem> list;
    //适配器
    private ActListAdapter adapter;
    //页码
    private int pageIndex = 1;
    //总页数
    private int totalPage;
    //列表是否在滚动
    private boolean sIsScrolling;
    //当前列表对应的搜索内容
    private String keyword;
    /**
     * Set only when a search returns 200, so paging follows the last query that produced results,
     * not whatever is in the edit box now.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_search);
        cancel = (RelativeLayout) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ico_clear = (ImageView) findViewById(R.id.ico_clear);
        ico_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also fires afterTextChanged, which clears the list too; the
                // extra clear here is harmless.
                edit_search.setText("");
                list.clear();
                adapter.notifyDataSetChanged();
            }
        });
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear icon and drops every row, placeholders included.
                if (edit_search.getText().toString().equals("")){
                    ico_clear.setVisibility(View.GONE);
                    list.clear();
                    adapter.notifyDataSetChanged();
                }else {
                    ico_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one press starts one search. Returning false lets
                // the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search(edit_search.getText().toString().trim());
                }
                return false;
            }
        });
        list = new ArrayList<>();
        adapter = new ActListAdapter(this,list);
        // The same adapter is given to the base class and to item_recy, the RecyclerView inherited
        // from PtrActivity.
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 滚动停止
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Glide.with is skipped once the activity is finishing, so no request
                        // manager is touched at that point.
                        if (sIsScrolling && !isFinishing()) {
                            Glide.with(ActSearchActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;

                    // 触摸之后的滑动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    // 惯性滑动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        if (!isFinishing()) {
                            Glide.with(ActSearchActivity.this).pauseRequests();
                        }
                        break;
                }
            }
        });
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // item types 2 and 3 are placeholder rows, not activities
                if (list.get(position).getItemType() == 2 ||
                        list.get(position).getItemType() == 3){
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(ActSearchActivity.this,ActDetailActivity.class);
                // Only real rows reach this line, and each passes its activity id to the detail
                // screen.
                intent.putExtra("actId",list.get(position).getActId());
                startActivity(intent);
            }
        });
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // The retry on an error row repeats the search with the current trimmed text.
                search(edit_search.getText().toString().trim());
            }
        });
    }

    /**
     * Left empty because CanDoRefresh returns false, so pull-down refresh never calls it.
     */
    @Override
    public void getPulldownData() {

    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is enabled only after at least one full page of 10 rows. A list holding just a
        // placeholder has size 1 and never enables it.
        return list.size() >= 10;
    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public void getPullupData() {
        // On the last page, for example pages 3 and pageNum 3, no request is sent and the pull-up
        // ends after 200 ms.
        if (pageIndex == totalPage){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();            }
            },200);
            return;
        }
        // Asks for pageIndex + 1 but does not advance pageIndex until the server answers. With
        // pageIndex 1, page 2 is requested, and pageIndex becomes whatever pageNum the server
        // returns, so a failed load retries the same page.
        RequestCenter.actSearch(this,pageIndex + 1, 10, keyword, new DisposeDataListener(){
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code){
                    case 200:
                        totalPage = ((ActList)jsonFromServer.data).getPages();
                        pageIndex = ((ActList)jsonFromServer.data).getPageNum();
                        // New rows are appended, so rows from earlier pages stay in place.
                        list.addAll(((ActList)jsonFromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    // On load-more, 201 means there is nothing further to append.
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

    /**
     * Blank input does nothing; both callers trim the text before passing it in.
     */
    private void search(String content){
        if (TextUtils.isEmpty(content)){
            return;
        }
        if (AppUtils.isNetworkAvailable(this)){
            // When the network is up and the list shows only the error row, it is removed before
            // the request so it is not visible while the request runs.
            if (list.size() == 1){
                if (list.get(0).getItemType() == 3){
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
        RequestCenter.actSearch(this,1, 10, content, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code){
                    case 200:
                        // A 200 answer replaces all rows and sets keyword, totalPage and
                        // pageIndex, so later pull-ups continue this query.
                        list.clear();
                        keyword = content;
                        totalPage = ((ActList)jsonFromServer.data).getPages();
                        pageIndex = ((ActList)jsonFromServer.data).getPageNum();
                        list.addAll(((ActList)jsonFromServer.data).getList());
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    case 201:
                        // 201 shows one type-2 row and leaves keyword unchanged.
                        list.clear();
                        ActListItem footView = new ActListItem();
                        footView.setItemType(2);
                        list.add(footView);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    default:
                        // Any other code shows one type-3 row.
                        list.clear();
                        ActListItem noData = new ActListItem();
                        noData.setItemType(3);
                        list.add(noData);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Existing real results stay on screen when the request fails; only an empty list
                // or a placeholder is replaced with the type-3 row.
                if (list.size() == 0 || list.get(0).getItemType() == 2 ||
                        list.get(0).getItemType() == 3){
                    list.clear();
                    ActListItem noData = new ActListItem();
                    noData.setItemType(3);
                    list.add(noData);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }
}
