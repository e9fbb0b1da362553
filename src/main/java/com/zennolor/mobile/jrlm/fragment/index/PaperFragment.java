/*
 * Shows the issues of one selected publication as a grid, with a picker for switching
 * publications. onViewCreated sets up the views and the adapter over mList, then calls initData.
 * initData loads the publication list into sList and keeps or defaults the current selection.
 * getBanmianList then loads the first page of issues and switches to a three-column grid. Every
 * failure path replaces mList with one EMPTY placeholder shown in a single column. Pull-up appends
 * later pages, and onActivityResult reloads the issues when the picker returns a different
 * publication.
 */
package com.zennolor.mobile.jrlm.fragment.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.paper.NewspaperSelectActivity;
import com.zennolor.mobile.jrlm.entity.paper.NewspaperSelect;
import com.zennolor.mobile.jrlm.entity.paper.PaperList;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.EmptyFooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_newspaper.activity.NewspaperDetailActivity;
import spa.lyh.cn.ft_newspaper.adapter.NewspaperListAdapter;
import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;
import spa.lyh.cn.ft_newspaper.view.NewspaperItemDecoration;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.view.EmptyItemAnimator;

public class PaperFragment extends PtrFragment {
    private TextView banmain_name, click_select;
    private NewspaperSelect select;
    private List<NewspaperListBean> mList;
    private List<NewspaperSelect> sList;
    private NewspaperListAdapter adapter;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private static final int SELECT_REQUEST = 444;
    /**
     * Result code that onActivityResult treats as a completed pick; it is public so code outside
     * this class can set it as the result.
     */
    public static final int SELECT_RESULT = 555;
    private NewspaperItemDecoration itemDecoration;
    private View status_bar;
    /**
     * Page number last reported by the server; pull-up asks for pageIndex + 1, so after the first
     * page (1) it requests page 2.
     */
    private int pageIndex = 1;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_paper_list;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        // No automatic refresh; the first load comes from the explicit initData call at the end of
        // onViewCreated.
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        status_bar = view.findViewById(R.id.status_bar);
        BarUtils.autoFitStatusBar(getActivity(), status_bar);
        banmain_name = view.findViewById(R.id.banmain_name);
        click_select = view.findViewById(R.id.click_select);
        click_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after the publication list has loaded; sList is empty
                // before the first success and after any failure.
                if (sList.size() > 0) {
                    Intent intent = new Intent(getActivity(), NewspaperSelectActivity.class);
                    intent.putExtra("name", banmain_name.getText().toString());
                    // The picker receives the current name and the whole list as a JSON string,
                    // and is expected to return the chosen index as the "position" extra.
                    intent.putExtra("listString", JSONObject.toJSONString(sList));
                    startActivityForResult(intent, SELECT_REQUEST);
                }
            }
        });
        // The adapter keeps this same list instance, so every later update clears or appends in
        // place and then calls notifyDataSetChanged.
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        adapter = new NewspaperListAdapter(getActivity(), mList);
        View default_view = View.inflate(getActivity(), R.layout.newspaper_default, null);
        adapter.setEmptyView(default_view);
        adapter.getLoadMoreModule().setLoadMoreView(new EmptyFooterView());
        // The 3 here matches the three-column GridLayoutManager in setOption; the decoration is
        // attached only there.
        itemDecoration = new NewspaperItemDecoration(PixelUtils.dip2px(getActivity(), 18), 3, PixelUtils.dip2px(getActivity(), 15));
        item_recy.setItemAnimator(new EmptyItemAnimator());
        item_recy.setAdapter(adapter);
        setBaseAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // LOCAL_CONTENT opens the in-app reader for the currently selected journal, and
                // URL_CONTENT hands the issue link to an external VIEW handler. Other types, such
                // as the EMPTY placeholder, ignore taps.
                int itemType = mList.get(position).getItemType();
                switch (itemType) {
                    case NewspaperListBean.LOCAL_CONTENT:
                        Intent intent = new Intent(getActivity(), NewspaperDetailActivity.class);
                        intent.putExtra("issueTitle", mList.get(position).getIssueTitle());
                        intent.putExtra("issueId", mList.get(position).getIssueId());
                        intent.putExtra("journalId", select.getJournalId());
                        startActivity(intent);
                        break;
                    case NewspaperListBean.URL_CONTENT:
                        // Uri.parse throws on a null link, and startActivity throws if no app
                        // handles VIEW; both are caught here and reported with a toast.
                        try {
                            Intent intent1 = new Intent();
                            intent1.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mList.get(position).getIssueLink());
                            intent1.setData(content_url);
                            startActivity(intent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("链接为空");
                        }
                        break;
                }
            }
        });
        initData();
    }

    /**
     * Loads the publication list; on success it chains into getBanmianList, so one pull-down
     * refreshes both lists.
     */
    private void initData() {
        RequestCenter.getKanwuList(getActivity(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object info) {
                JsonFromServer jsonFromServer = (JsonFromServer) info;
                switch (jsonFromServer.code) {
                    case 200:
                        sList.clear();
                        sList.addAll((List<NewspaperSelect>) jsonFromServer.info);
                        // The existing selection survives pull-down refreshes; only the first
                        // successful load defaults to the first entry.
                        if (select == null) {
                            select = sList.get(0);
                        }
                        getBanmianList();
                        break;
                    // Any non-200 code clears both lists and the name, then shows a single EMPTY
                    // item in a one-column layout.
                    default:
                        sList.clear();
                        banmain_name.setText("");
                        mList.clear();
                        NewspaperListBean listBean = new NewspaperListBean();
                        listBean.setIssueType(NewspaperListBean.EMPTY);
                        mList.add(listBean);
                        removeOption();
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                sList.clear();
                banmain_name.setText("");
                mList.clear();
                NewspaperListBean listBean = new NewspaperListBean();
                listBean.setIssueType(NewspaperListBean.EMPTY);
                mList.add(listBean);
                removeOption();
                adapter.notifyDataSetChanged();
                // Same reset as the non-200 branch, but it reports the refresh as failed rather
                // than complete.
                pullDownrefreshFailure();
            }
        });
    }

    /**
     * Switches to the three-column grid. The decoration is removed before it is added so repeated
     * calls never stack it.
     */
    private void setOption() {
        item_recy.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        item_recy.removeItemDecoration(itemDecoration);
        item_recy.addItemDecoration(itemDecoration);
    }

    /**
     * One-column layout without decoration, used for the placeholder and empty states.
     */
    private void removeOption() {
        item_recy.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        item_recy.removeItemDecoration(itemDecoration);
    }

    /**
     * Shows the selected journal's name and loads its first page of 9 issues, replacing mList.
     */
    private void getBanmianList() {
        banmain_name.setText(select.getJournalName());
        RequestCenter.getMeiqiList(getActivity(), select.getJournalId(), 9, 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object info) {
                JsonFromServer jsonFromServer = (JsonFromServer) info;
                switch (jsonFromServer.code) {
                    case 200:
                        PaperList paperList = (PaperList) jsonFromServer.info;
                        // Stores the page number from the response so that the next pull-up
                        // continues after it.
                        pageIndex = paperList.getPageNum();
                        List<NewspaperListBean> tmpList = paperList.getList();
                        mList.clear();
                        mList.addAll(tmpList);
                        setOption();
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    default:
                        mList.clear();
                        NewspaperListBean listBean = new NewspaperListBean();
                        listBean.setIssueType(NewspaperListBean.EMPTY);
                        mList.add(listBean);
                        removeOption();
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mList.clear();
                NewspaperListBean listBean = new NewspaperListBean();
                listBean.setIssueType(NewspaperListBean.EMPTY);
                mList.add(listBean);
                removeOption();
                adapter.notifyDataSetChanged();
                pullDownrefreshFailure();
            }
        });
    }

    @Override
    public void getPulldownData() {
        initData();
    }

    @Override
    public void getPullupData() {
        // Requests the page after pageIndex with the same page size of 9 used by getBanmianList.
        RequestCenter.getMeiqiList(getActivity(), select.getJournalId(), 9, pageIndex + 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object info) {
                JsonFromServer jsonFromServer = (JsonFromServer) info;
                switch (jsonFromServer.code) {
                    case 200:
                        PaperList paperList = (PaperList) jsonFromServer.info;
                        pageIndex = paperList.getPageNum();
                        List<NewspaperListBean> mlist1 = paperList.getList();
                        // Appends to mList; the layout stays the grid that the first page set up.
                        mList.addAll(mlist1);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    // Code 201 is treated as "no more pages" and ends load-more.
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

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once a full page of 9 is shown; a placeholder-only list (size
        // 1) disables it.
        return mList.size() >= 9;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_REQUEST:
                switch (resultCode) {
                    case SELECT_RESULT:
                        int position = data.getIntExtra("position", -1);
                        // A position of -1 means the extra was absent. The issues are reloaded
                        // only when the chosen journal id differs from the current one.
                        if (position >= 0 && select.getJournalId() != sList.get(position).getJournalId()) {
                            select = sList.get(position);
                            // Clears the old issues and drops to one column before the request, so
                            // the previous journal's grid is not shown while the new one loads.
                            mList.clear();
                            adapter.notifyDataSetChanged();
                            removeOption();
                            getBanmianList();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Redraws every item, for example after a theme change; the null check covers calls made
     * before onViewCreated has created the adapter.
     */
    public void changeSkin() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
