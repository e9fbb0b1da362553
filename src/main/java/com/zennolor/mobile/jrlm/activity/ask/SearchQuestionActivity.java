/*
 * Drives a question search screen: onCreate wires the result list, a grid of recommended labels
 * and the search box, then requests labels. Pressing Enter runs search, which replaces the shared
 * list with page 1 of results (10 per page) or a single empty-type item. getPullupData then
 * appends later pages using the keyWord, pageIndex and totalPage stored by the last successful
 * response. The label grid, the "recomend" title and the refresh button stay hidden until
 * showLabel runs after the label request ends, whether it succeeds or fails. Tapping a label opens
 * LabelActivity, a type-2 result opens AskDetailActivity, and the answer action opens
 * WriteAnswerActivity only when isLogin is true.
 */
package com.zennolor.mobile.jrlm.activity.ask;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.adapter.ask.AskSearchChannelAdapter;
import com.zennolor.mobile.jrlm.adapter.ask.AskSearchListAdapter;
import com.zennolor.mobile.jrlm.entity.ask.AskList;
import com.zennolor.mobile.jrlm.entity.ask.AskListItem;
import com.zennolor.mobile.jrlm.entity.ask.Label;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.PixelUtils;

/**
 *
 * 搜索界面
 */

public class SearchQuestionActivity extends PtrActivity {


    private TextView cancel,recomend;
    private EditText edit_search;
    private ImageView ico_clear,change_img,defult_tab;
    private String keyWord;
    private LinearLayout change_vip;
    private AskSearchListAdapter adapter;
    private AskSearchChannelAdapter askSearchChannelAdapter;
    /**
     * Backing data of the result adapter; it is only cleared and refilled in place, so the adapter
     * and the divider provider keep seeing the same instance.
     */
    private List<AskListItem> list;
    /**
     * Backing data of the label grid, changed in place; the grid click handler indexes it by the
     * clicked position.
     */
    private List<Label> labels;


    private GridView all_channel;
    private RelativeLayout rl_label;
    /**
     * 当前页面
     */
    private int pageIndex,totalPage;

    ViewGroup.MarginLayoutParams lp;

    Animation rotate;//换一换图标旋转效果


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_question);

        recomend=(TextView) findViewById(R.id.recomend);

        change_vip=(LinearLayout) findViewById(R.id.change_vip);
        defult_tab=(ImageView) findViewById(R.id.defult_tab);
        recomend.setVisibility(View.GONE);
        change_vip.setVisibility(View.GONE);
        change_img=(ImageView) findViewById(R.id.change_img);
        rl_label=(RelativeLayout) findViewById(R.id.rl_label);
        list=new ArrayList<>();
        labels=new ArrayList<>();
        adapter=new AskSearchListAdapter(this,list);
        // The adapter is handed to the PtrActivity base as well as to the RecyclerView below.
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        HorizontalDividerItemDecoration decoration=null;
            decoration = new HorizontalDividerItemDecoration.Builder(this)
                    .color(SkinCompatResources.getColor(this, R.color.ptr_gray))

                    .sizeResId(R.dimen.ptr_divider_1dp)
                    .margin(PixelUtils.dip2px(this, 22), PixelUtils.dip2px(this, 22))
                    .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                        @Override
                        public boolean shouldHideDivider(int position, RecyclerView parent) {
                            // Hides the divider under the last row only: with 10 items, position 9
                            // gets none. With the single empty placeholder, position 0 has no
                            // divider.
                            return position==list.size()-1;
                        }
                    })
                    .build();


        item_recy.setLayoutManager(new LinearLayoutManager(SearchQuestionActivity.this));
        item_recy.addItemDecoration(decoration);

        all_channel=(GridView) findViewById(R.id.all_channel);
        askSearchChannelAdapter=new AskSearchChannelAdapter(this,labels);
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth=outMetrics.widthPixels;
        // Splits the width left after two 22dp side margins and 300dp of content into three equal
        // gaps. For example, at 1080px wide and density 3: (1080 - 66 - 66 - 900) / 3 = 16px
        // spacing.
        int horizontalSpace=(screenWidth-PixelUtils.dip2px(this,22)-PixelUtils.dip2px(this,22)-PixelUtils.dip2px(this,300))/3;
        all_channel.setHorizontalSpacing(horizontalSpace);

        all_channel.setAdapter(askSearchChannelAdapter);
        all_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent();
                intent.setClass(SearchQuestionActivity.this, LabelActivity.class);
                // Passes the whole Label object under the "label" key, cast to Serializable for
                // putExtra.
                intent.putExtra("label",(Serializable) labels.get(position));
                startActivity(intent);

            }
        });

        edit_search=(EditText) findViewById(R.id.edit_search);
        ico_clear=(ImageView) findViewById(R.id.ico_clear);
        cancel=(TextView) findViewById(R.id.cancel);
        // The grid stays hidden until showLabel makes it visible after the label request
        // completes.
        all_channel.setVisibility(View.GONE);
        lp=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,PixelUtils.dip2px(this,25));
        lp.rightMargin=PixelUtils.dip2px(this,10);
        lp.topMargin=PixelUtils.dip2px(this,12);
        rotate= AnimationUtils.loadAnimation(this,R.anim.rotate_anim);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon visible only while there is text; setText("") from the icon
                // fires this watcher again and hides it.
                if(edit_search.getText().toString().equals("")){

                    ico_clear.setVisibility(View.GONE);
                }else{
                    ico_clear.setVisibility(View.VISIBLE);
                }

            }
        });
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A key press delivers both ACTION_DOWN and ACTION_UP, so checking ACTION_UP runs
                // the search once per press. Returning false still lets the EditText handle the
                // key itself.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text is trimmed, so input made only of spaces reaches search as "" and
                    // is ignored there.
                    search(edit_search.getText().toString().trim());
                }
                return false;
            }
        });
        ico_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search.setText("");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        change_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays unclickable until showLabel re-enables it, so only one label
                // request is pending at a time. The 1-second delay lets the rotation play before
                // the request starts.
                change_vip.setClickable(false);

                change_img.setAnimation(rotate);
                change_img.startAnimation(rotate);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getLabel();
                    }
                },1000);

            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only items whose type is 2 open the detail screen; taps on other item types do
                // nothing.
                if(list.get(position).getItemType()==2) {
                    Intent intent=new Intent();
                    intent.setClass(SearchQuestionActivity.this,AskDetailActivity.class);
                    intent.putExtra("questionId",list.get(position).getQuestionId());
                    SearchQuestionActivity.this.startActivityForResult(intent,QuestionsFragment.ENTER_DETAIL);
                }


            }
        });
        adapter.setAnswerListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View itemView, int position) {
                //进入回答界面
                    if(SearchQuestionActivity.this.isLogin()) {
                        Intent intent=new Intent();
                        intent.setClass(SearchQuestionActivity.this,WriteAnswerActivity.class);
                        intent.putExtra("questionId",list.get(position).getQuestionId());
                        SearchQuestionActivity.this.startActivityForResult(intent,4003);
                    }

            }
        });
        // The initial label load; defult_tab stays shown until showLabel hides it.
        getLabel();
    }
    private void getLabel(){
        // showLabel runs first in both callbacks, so the grid and refresh button appear and the
        // icon animation stops whatever the outcome. Code 200 replaces the labels in place; 201
        // hides the whole label section; any other code keeps the previous labels.
        RequestCenter.getAskLabel(SearchQuestionActivity.this, 8, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                showLabel();
                JsonFromServer<List<Label>> jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        labels.clear();
                        labels.addAll(jsonFromServer.data);
                        askSearchChannelAdapter.notifyDataSetChanged();
                        break;
                    case 201:
                        rl_label.setVisibility(View.GONE);
                        break;
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                showLabel();
            }
        });
    }
    private void showLabel(){
        defult_tab.setVisibility(View.GONE);
        recomend.setVisibility(View.VISIBLE);

        change_vip.setVisibility(View.VISIBLE);
        change_vip.setClickable(true);
        all_channel.setVisibility(View.VISIBLE);
        change_img.clearAnimation();
    }

    private void search(final String keyWord){
        // An empty keyword makes no request and leaves keyWord unchanged. keyWord is stored only
        // for a real search, so paging reuses the last term that was actually submitted.
        if(!keyWord.equals("")){
            this.keyWord=keyWord;
            // Always starts at page 1 with 10 items per page, the same size CanDoLoadMore checks
            // against.
            RequestCenter.askotWordSearch(this, keyWord, 1, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer<AskList> jsonFromServer = (JsonFromServer) responseObj;
                    switch (jsonFromServer.code) {
                        case 200:
                            // Records the server's paging state; getPullupData compares these two
                            // values to decide whether another page exists.
                            pageIndex=jsonFromServer.data.getPageNum();
                            totalPage=jsonFromServer.data.getPages();
                            list.clear();
                            list.addAll(jsonFromServer.data.getList());
                            break;
                        // No results: the list becomes one EMPTY item so the adapter has a row to
                        // render. pageIndex and totalPage keep their previous values.
                        case 201:
                            list.clear();
                            AskListItem item=new AskListItem();
                            item.setItemType(AskListItem.EMPTY);
                            list.add(item);
                            break;
                    }
                    // Runs for every response code, including unhandled ones. The failure path
                    // below only shows a toast and leaves the list as it was.
                    adapter.notifyDataSetChanged();
                    refreshComplete();

                }
                @Override
                public void onFailure(Object reasonObj) {
                    showToast("搜索失败");
                }
            });
        }
    }
    @Override
    public void getPulldownData() {


    }

    @Override
    public void getPullupData() {
        // The last page has been reached (for example pageIndex 3 of totalPage 3), so loading ends
        // after 200 ms without a request. Before any search both values are 0, which also lands
        // here.
        if(pageIndex==totalPage){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            },200);
        }else{
            int page=pageIndex+1;
            // Without a stored search term no page request is sent.
            if(TextUtils.isEmpty(keyWord)){
                return;
            }
            RequestCenter.askotWordSearch(this, keyWord, page, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer<AskList> jsonFromServer = (JsonFromServer) responseObj;
                    switch (jsonFromServer.code) {
                        case 200:

                            pageIndex=jsonFromServer.data.getPageNum();
                            totalPage=jsonFromServer.data.getPages();

                            // Appends to the existing results instead of replacing them. Code 201
                            // ends loading as "no more data"; any other code counts as a failure.
                            list.addAll(jsonFromServer.data.getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        case 201:pullUprefreshEnd();
                            break;
                        default:
                            pullUprefreshFailure();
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
    public boolean CanDoAutoRefresh() {
        // Automatic refresh is turned off for this screen.
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        // Pull-down refresh is turned off, which matches the empty getPulldownData.
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Loading more is allowed only when the list holds at least a full first page of 10. For
        // example, 7 results, or the single empty placeholder, turn it off.
        if(list.size()<10){
            return false;
        }
        return true;
    }
}
