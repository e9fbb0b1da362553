/*
 * Base for list screens with pull-to-refresh and load-more. setContentView inflates the subclass
 * layout, then finds the RecyclerView and PtrClassicFrameLayout by id and wires the header and
 * refresh handler, so every subclass layout must contain both ids. Subclasses supply the abstract
 * hooks: getPulldownData runs when a refresh begins, getPullupData when the adapter asks for more,
 * and the Can… methods gate manual refresh, auto refresh and load-more. After each load the
 * subclass reports back through refreshComplete or one of the failure or end methods, which settle
 * the header and adapter. Load-more works only after setBaseAdapter; until then the adapter steps
 * are skipped.
 */
package com.zennolor.mobile.jrlm.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lyh.spa.ptr.PtrClassicFrameLayout;
import cn.lyh.spa.ptr.PtrDefaultHandler;
import cn.lyh.spa.ptr.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;
import com.zennolor.mobile.jrlm.ui.ptrview.HeaderView;

public abstract class PtrActivity extends AutoTextColorActivity {
    //init view
    public RecyclerView item_recy;
    public PtrClassicFrameLayout mPtrFrame;
    private HeaderView header;
    private BaseQuickAdapter BQadapter;
    /**
     * Bound to the main looper and public, so subclasses can also post UI work through it.
     */
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views can be found only once the layout is set, so wiring runs here instead of in onCreate.
     * CanDoAutoRefresh is therefore called while the subclass's onCreate is still inside
     * setContentView, and must not depend on fields that onCreate assigns later.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        loadData();
    }

    private void initView() {
        item_recy = (RecyclerView) findViewById(R.id.item_recy);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        header = new HeaderView(this);
        handler = new Handler(Looper.getMainLooper());
    }

    private void loadData() {
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getPulldownData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // CanDoRefresh can veto a pull; when it allows one, the default handler's own
                // check still decides.
                if (CanDoRefresh()) {
                    return super.checkCanDoRefresh(frame, content, header);
                } else {
                    return false;
                }
            }
        });
        // Auto refresh goes through the same path as a pull: autoRefresh triggers onRefreshBegin,
        // which calls getPulldownData.
        if (CanDoAutoRefresh()) {
            DoRefresh();
        }
    }

    // abstract
    public abstract boolean CanDoRefresh();

    public abstract void getPulldownData();

    public abstract void getPullupData();

    public abstract boolean CanDoAutoRefresh();

    public abstract boolean CanDoLoadMore();

    //自动刷新
    public void DoRefresh() {
        // The refresh starts 100 ms later on the frame's message queue, not during this call.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    //设置
    public void setBaseAdapter(BaseQuickAdapter adapter) {
        // Load-more starts disabled. Only checkLoadMore turns it on, after a pull-down ends and
        // CanDoLoadMore returns true.
        BQadapter = adapter;
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        BQadapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getPullupData();
            }
        });
        BQadapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    /**
     * CanDoLoadMore is asked again on each call, so a subclass must update the state it checks
     * before it reports a result.
     */
    private void checkLoadMore() {
        if (BQadapter != null) {
            if (CanDoLoadMore()) {
                BQadapter.getLoadMoreModule().setEnableLoadMore(true);
            } else {
                BQadapter.getLoadMoreModule().setEnableLoadMore(false);
            }
        }
    }

    //刷新完成
    public void refreshComplete() {
        // The header gets a success result before the frame collapses, so the result is still
        // visible during the 50 ms delay.
        header.getresult(true);
        // The header shows the result first. The frame collapses 50 ms later, while load-more is
        // marked complete and checkLoadMore runs at once: marked later, load-more would reset a next
        // page that the list has already begun to load, and that page would be added twice.
        if (BQadapter != null) {
            BQadapter.getLoadMoreModule().loadMoreComplete();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                mPtrFrame.refreshComplete();
            }
        }, 50);
        checkLoadMore();
    }

    //加载失败
    public void pullDownrefreshFailure() {
        // Same order as refreshComplete, but the header shows a failure; load-more is still
        // re-checked, so an earlier page can keep loading more.
        header.getresult(false);
        if (BQadapter != null) {
            BQadapter.getLoadMoreModule().loadMoreComplete();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                mPtrFrame.refreshComplete();
            }
        }, 50);
        checkLoadMore();
    }

    //上提加载失败
    public void pullUprefreshFailure() {
        // Only the adapter footer changes; the frame and header are not touched, and nothing
        // happens if no adapter was set.
        if (BQadapter != null) {
            BQadapter.getLoadMoreModule().loadMoreFail();
        }
    }

    //加载完成 无更多数据
    public void pullUprefreshEnd() {
        // Marks the list as out of pages; a later refreshComplete resets the module through
        // loadMoreComplete and checkLoadMore.
        if (BQadapter != null) {
            BQadapter.getLoadMoreModule().loadMoreEnd();
        }
    }
}
