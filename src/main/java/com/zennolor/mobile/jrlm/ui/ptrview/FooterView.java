/*
 * Supplies the load-more footer layout and, for each load state, the view in that layout that
 * BaseLoadMoreView shows.
 */
package com.zennolor.mobile.jrlm.ui.ptrview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;

/**
 * 列表底部的加载更多视图：加载中、可再加载、加载失败(点击重试)、没有更多。
 * 点击重试由 BRVAH 的 LoadMoreModule 处理。
 */
public class FooterView extends BaseLoadMoreView {

    @Override
    public View getRootView(ViewGroup parent) {
        // attachToRoot is false because the adapter adds the returned root view itself. The
        // getters below look up their views by id in this layout, so it must contain all four ids.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view_load_more, parent, false);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.getView(R.id.footer_view_loading);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.getView(R.id.footer_view_load_complete);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.getView(R.id.footer_view_load_end);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.getView(R.id.footer_view_load_fail);
    }
}
