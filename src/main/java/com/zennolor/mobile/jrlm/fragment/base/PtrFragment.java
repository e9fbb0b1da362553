/*
 * Abstract base fragment that puts a RecyclerView inside a pull-to-refresh frame and adds adapter
 * load-more paging. onCreateView inflates the subclass layout, initView looks up the views, and
 * loadData wires the header and the refresh handler, so the layout must contain item_recy and
 * rotate_header_list_view_frame. A pull-down calls getPulldownData, and a load-more from an
 * adapter passed to setBaseAdapter calls getPullupData. The subclass reports results through
 * refreshComplete, pullDownrefreshFailure, pullUprefreshFailure and pullUprefreshEnd. Load-more
 * stays off until a pull-down finishes and CanDoLoadMore returns true.
 */
package com.zennolor.mobile.jrlm.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lyh.spa.ptr.PtrClassicFrameLayout;
import cn.lyh.spa.ptr.PtrDefaultHandler;
import cn.lyh.spa.ptr.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.ui.CarouselView;
import com.zennolor.mobile.jrlm.ui.ptrview.HeaderView;

public abstract class PtrFragment extends BaseFragment {
    public static final String START_REFRESH = "start";
    private HeaderView header;
    private View ptrView;
    public PtrClassicFrameLayout mPtrFrame;
    public RecyclerView item_recy;
    private BaseQuickAdapter BQadapter;
    /**
     * Created in initView on the main looper; refreshComplete and pullDownrefreshFailure use it to
     * close the frame after a delay.
     */
    public Handler handler;
    public CarouselView carouselView;

    public abstract void getPulldownData();

    public abstract void getPullupData();

    public abstract boolean CanDoLoadMore();

    public abstract boolean CanDoRefresh();

    public abstract boolean CanDoAutoRefresh();

    public abstract int LayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before loadData, because loadData calls methods on item_recy and
        // mPtrFrame, which initView looks up.
        ptrView = inflater.inflate(LayoutResId(), container, false);
        initView();
        loadData();
        return ptrView;
    }

    private void initView() {
        item_recy = ptrView.findViewById(R.id.item_recy);
        mPtrFrame = ptrView.findViewById(R.id.rotate_header_list_view_frame);
        // One header object serves as both the frame's header view and its UI handler, so it is
        // drawn and also told of the pull states.
        header = new HeaderView(mActivity);
        handler = new Handler(Looper.getMainLooper());
    }

    private void loadData() {
        item_recy.setLayoutManager(new LinearLayoutManager(mActivity));
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getPulldownData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // When CanDoRefresh returns false, no pull starts at all; when it returns true,
                // the default handler's own check decides.
                if (CanDoRefresh())
                    return super.checkCanDoRefresh(frame, content, header);
                else
                    return false;
            }
        });
        // autoRefresh is posted by DoRefresh, so getPulldownData runs after onCreateView has
        // returned, not during it.
        if (CanDoAutoRefresh())
            DoRefresh();
    }

    /**
     * Load-more starts disabled here, so the list cannot ask for a next page before the first
     * pull-down result; checkLoadMore turns it on later. A second call replaces the adapter that
     * was stored before.
     */
    public void setBaseAdapter(BaseQuickAdapter adapter) {
        this.BQadapter = adapter;
        this.BQadapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getPullupData();
            }
        });
        this.BQadapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    /**
     * CanDoLoadMore is read again on each call, so a subclass can turn paging off after any
     * pull-down. With no adapter set, the call does nothing.
     */
    private void checkLoadMore() {
        if (BQadapter != null) {
            if (CanDoLoadMore())
                BQadapter.getLoadMoreModule().setEnableLoadMore(true);
            else
                BQadapter.getLoadMoreModule().setEnableLoadMore(false);
        }
    }

    public void DoRefresh() {
        // The frame runs autoRefresh 100 ms later from its own message queue, not inline.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    public void refreshComplete() {
        // The header shows the result at once. The frame closes 50 ms later. Load-more is marked
        // complete at once: marked later, it would reset a next page that the list has already
        // begun to load, and that page would be asked for and added twice.
        header.getresult(true);
        if (BQadapter != null)
            BQadapter.getLoadMoreModule().loadMoreComplete();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.refreshComplete();
            }
        }, 50);
        // This runs at once, before the frame closes 50 ms later.
        checkLoadMore();
    }

    /**
     * Same steps as refreshComplete, except that the header shows the failed result; load-more is
     * still checked again.
     */
    public void pullDownrefreshFailure() {
        header.getresult(false);
        if (BQadapter != null)
            BQadapter.getLoadMoreModule().loadMoreComplete();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.refreshComplete();
            }
        }, 50);
        checkLoadMore();
    }

    /**
     * Only the load-more state changes; the pull-down frame and header are left alone. With no
     * adapter set, nothing happens.
     */
    public void pullUprefreshFailure() {
        if (this.BQadapter != null) {
            this.BQadapter.getLoadMoreModule().loadMoreFail();
        }
    }

    /**
     * Tells the load-more module that no further pages remain; a null adapter is skipped.
     */
    public void pullUprefreshEnd() {
        if (this.BQadapter != null) {
            this.BQadapter.getLoadMoreModule().loadMoreEnd();
        }
    }
}
