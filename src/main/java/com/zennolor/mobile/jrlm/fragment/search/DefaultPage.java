/*
 * Shows a list of hot search words and turns a tap into a search request for another screen.
 * onViewCreated binds the adapter to the list and asks the server for 5 words. A tap posts a
 * MessageEvent on the default EventBus, marked private and addressed to SearchActivity, with the
 * tapped title as its name.
 */
package com.zennolor.mobile.jrlm.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.SearchActivity;
import com.zennolor.mobile.jrlm.adapter.search.DefaultAdapter;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.base.BaseFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

public class DefaultPage extends BaseFragment {
    private RecyclerView item_recy;
    private DefaultAdapter adapter;
    private List<NewsListItem> list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item_recy = view.findViewById(R.id.item_recy);
        list = new ArrayList<>();
        adapter = new DefaultAdapter(list);
        item_recy.setLayoutManager(new LinearLayoutManager(mActivity));
        item_recy.setAdapter(adapter);
        // The request is sent before the tap listener is attached, but taps are only possible once
        // items have arrived.
        getList();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // privateMsg and clazz let subscribers drop events not meant for them; name
                // carries the tapped word's title.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.clazz = SearchActivity.class;
                messageEvent.privateMsg = true;
                messageEvent.name = list.get(position).getTitle();
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    private void getList() {
        // Asks for 5 hot words; the results are appended to the list that the adapter shares.
        RequestCenter.hotWordList(mActivity, 5, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object info) {
                JsonFromServer jsonFromServer = (JsonFromServer) info;
                // Only code 200 is handled; other codes and network failures leave the list
                // unchanged, so the page stays empty.
                switch (jsonFromServer.code) {
                    case 200:
                        ListPage listPage = (ListPage) jsonFromServer.data;
                        List<NewsListItem> tmpList = listPage.getList();
                        // Appends rather than replaces, so each call adds to whatever the list
                        // already holds.
                        list.addAll(tmpList);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }
}
