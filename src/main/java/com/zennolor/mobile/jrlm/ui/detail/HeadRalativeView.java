/*
 * Shows a list of related news items as a header block. The constructor keeps the caller's list,
 * and initView inflates detail_relative with a vertical RecyclerView bound to a NewsListAdapter
 * over that list. Item clicks from the adapter are passed on, with the clicked view and position,
 * to the MyItemClickListener set through setOnItemClickListener.
 */
package com.zennolor.mobile.jrlm.ui.detail;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.adapter.NewsListAdapter;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

public class HeadRalativeView extends RelativeLayout {
    private Activity mContext;
    private RelativeLayout mRootView;
    private RecyclerView item_recy;
    List<NewsListItem> list;
    private NewsListAdapter adapter;
    private MyItemClickListener myItemClickListener;

    public HeadRalativeView(Activity context, List<NewsListItem> list) {
        this(context, null,list);
    }

    public HeadRalativeView(Activity context, AttributeSet attrs, List<NewsListItem> list) {
        this(context, attrs, 0,list);
    }

    public HeadRalativeView(Activity context, AttributeSet attrs, int defStyleAttr, List<NewsListItem> list) {

        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The caller's list is kept by reference, unlike the comment header, which copies its
        // list.
        this.list = list;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = (RelativeLayout) inflater.inflate(R.layout.detail_relative, this);
        item_recy = mRootView.findViewById(R.id.item_recy);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        item_recy.setLayoutManager(manager);
        adapter = new NewsListAdapter(mContext, list);
        item_recy.setAdapter(adapter);
        // Adapter clicks are translated from the adapter library's callback into this app's
        // MyItemClickListener form.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // setOnItemClickListener must be called before any item is clicked, since the
                // listener is invoked without a null check.
                myItemClickListener.OnMyClick(view, position);
            }
        });
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }
}
