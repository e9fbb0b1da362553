/*
 * Shows search results that arrive through EventBus and loads further pages on pull-up.
 * onMessageEvent accepts only private events addressed to ResultPage. It records the keyword and
 * page counters and rebuilds newsList via handleData, which highlights the keyword in each title.
 * getPullupData requests the next page of 10 until pageIndex reaches totalPage. Pull-down is
 * disabled, and the EventBus subscription lasts from onCreate to onDestroy.
 */
package com.zennolor.mobile.jrlm.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.adapter.search.ResultAdapter;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.SearchNewsListItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;
import com.zennolor.mobile.jrlm.util.MyStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

public class ResultPage extends PtrFragment {
    private ResultAdapter adapter;
    private String keyWord;
    private RecyclerView item_recy;
    /**
     * Created with the field so the adapter and the event handler share one list; every update
     * mutates it in place.
     */
    private List<SearchNewsListItem> newsList = new ArrayList<>();
    /**
     * pageIndex and totalPage come from the server's ListPage; pull-up stops once they are equal.
     */
    private int pageIndex;
    private int totalPage;

    /**
     * ThreadMode.MAIN delivers events on the main thread, which is where the adapter may be
     * updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Ignores any event that is not private or is addressed to another class.
        if (!event.privateMsg)
            return;
        if (ResultPage.class != event.clazz)
            return;
        keyWord = event.name;
        // params is cast to a server response. Code 200 replaces the list with its page and stores
        // the page counters.
        JsonFromServer json = (JsonFromServer) event.params;
        switch (json.code) {
            case 200:
                pageIndex = ((ListPage) json.data).getCurrentPage();
                totalPage = ((ListPage) json.data).getTotalPage();
                handleData(((ListPage) json.data).getList(), true);
                break;
            // Code 201 shows a single item of type 0 as a no-results placeholder; tapping type 0
            // does nothing.
            case 201:
                newsList.clear();
                SearchNewsListItem item = new SearchNewsListItem();
                item.setItemType(0);
                newsList.add(item);
                break;
        }
        // Runs for every code; codes other than 200 and 201 leave the previous results as they
        // were.
        refreshComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item_recy = view.findViewById(R.id.item_recy);
        adapter = new ResultAdapter(this, newsList);
        setBaseAdapter(adapter);
        item_recy.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        item_recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // Copies the search item's fields into a NewsListItem for the detail screens: type
                // 4 opens PicDetail, type 0 is ignored, and any other type opens NewsDetail.
                NewsListItem item = new NewsListItem();
                item.setArticle_Id(newsList.get(position).getArticle_Id());
                item.setImageList(newsList.get(position).getImageList());
                item.setTitle(newsList.get(position).getTitle());
                item.setUrl(newsList.get(position).getUrl());
                item.setInstitution(newsList.get(position).getInstitution());
                item.setTime(newsList.get(position).getTime());
                item.setItemType(newsList.get(position).getItemType());
                switch (newsList.get(position).getItemType()) {
                    case 0:
                        break;
                    case 4:
                        Intent intent = new Intent(getActivity(), PicDetail.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                        break;
                    default:
                        Intent intent1 = new Intent(getActivity(), NewsDetail.class);
                        intent1.putExtra("item", item);
                        startActivity(intent1);
                        break;
                }
            }
        });
    }

    /**
     * Converts server items into highlighted search items. clearPre true replaces the list for a
     * new search, and false appends a further page. The items are built in tmpList first, so
     * newsList changes only after conversion finishes.
     */
    private void handleData(List<NewsListItem> list, boolean clearPre) {
        List<SearchNewsListItem> tmpList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SearchNewsListItem item = new SearchNewsListItem();
            NewsListItem news = list.get(i);
            MyStringBuilder stringBuilder = new MyStringBuilder(news.getTitle());

            // highlight every literal occurrence of the keyword in the title
            Pattern pattern = Pattern.compile(Pattern.quote(keyWord));
            // Pattern.quote makes the keyword match literally, so a keyword such as "a+b" matches
            // only that text and is not read as a regex.
            Matcher matcher = pattern.matcher(news.getTitle());
            while (matcher.find()) {
                // Each span runs from the match start for the keyword's length; for title "abcab"
                // and keyword "ab" it colours [0,2) and [3,5).
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), matcher.start(), matcher.start() + keyWord.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            item.setBuilder(stringBuilder);
            item.setArticle_Id(news.getArticle_Id());
            item.setImageList(news.getImageList());
            item.setInstitution(news.getInstitution());
            item.setItemType(news.getItemType());
            item.setTime(news.getTime());
            item.setUrl(news.getUrl());
            item.setTitle(news.getTitle());

            tmpList.add(item);
        }
        if (clearPre)
            newsList.clear();
        newsList.addAll(tmpList);
    }

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }


    @Override
    public void getPulldownData() {
    }

    @Override
    public void getPullupData() {
        // Already on the last page: load-more is ended after a 200 ms delay instead of sending a
        // request.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // An empty keyword sends no request.
            if (keyWord.equals(""))
                return;
            // Requests the page after the current one with a page size of 10, the same size that
            // CanDoLoadMore tests.
            RequestCenter.hotWordSearch(mActivity, keyWord, pageIndex + 1, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object info) {
                    JsonFromServer jsonFromServer = (JsonFromServer) info;
                    switch (jsonFromServer.code) {
                        case 200:
                            // Appends the new page, then updates pageIndex and totalPage from the
                            // response so the last-page check stays accurate.
                            handleData(((ListPage) jsonFromServer.data).getList(), false);
                            adapter.notifyDataSetChanged();
                            pageIndex = ((ListPage) jsonFromServer.data).getCurrentPage();
                            totalPage = ((ListPage) jsonFromServer.data).getTotalPage();
                            refreshComplete();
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
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once at least one full page of 10 is shown; the single
        // no-results placeholder disables it.
        return newsList.size() >= 10;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events are received for the
        // fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
