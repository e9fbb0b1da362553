/*
 * Shows one channel's news as a two-column staggered list, loaded ten items per page with
 * RequestCenter.getMainList, plus header views that the adapter places above the items.
 * onViewCreated builds the adapter over the shared list and reads the arguments. It requests the
 * travel-channel header only when no "type" argument was given, and then loads page 1. Pull-up
 * requests pageIndex + 1 and appends it through handleData, and pageIndex and totalPage are
 * updated from each successful response. The headers are the travel grid, the refresh bar, the
 * empty view and the carousel, and they are added and removed by the network callbacks.
 */
package com.zennolor.mobile.jrlm.fragment.special;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.travel.TravelActivity;
import com.zennolor.mobile.jrlm.adapter.TraveAdapter;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.entity.Travel;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.fragment.index.IndexNewsFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.CarouselView;
import com.zennolor.mobile.jrlm.ui.TraveItemDecoration;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.AppUtils;
import spa.lyh.cn.lib_utils.PixelUtils;

/**
 * Relies on the base class for item_recy, mActivity, mPtrFrame, handler and carouselView, and for
 * the refresh-completion callbacks used below.
 */
public class TravelFragment extends PtrFragment {

    private IndexNewsFragment parentFragment;
    /**
     * Same instance handed to TraveAdapter, so clearing or adding here and then calling
     * notifyDataSetChanged is how the grid changes; it is created in onViewCreated and never
     * replaced.
     */
    private List<News> list;
    private TraveAdapter adapter;
    /**
     * Page count from the last successful list response; getPullupData compares it with pageIndex
     * to decide whether another page exists.
     */
    private long totalPage;

    private View header;
    private View refreshHeader;
    private View headEmpty;

    /**
     * Filled by the header request; getHeaderView reads entries 0 to 3, and the click listeners
     * read the list again at click time.
     */
    private List<Travel> travelList = new ArrayList<>();

    /**
     * Page number the server reported last; the next pull-up asks for this value plus one.
     */
    private int pageIndex = 1;
    private int index = -1;
    /**
     * Comes from the "type" argument; when that is empty it is built from the parent's channel id,
     * and only in that case is the travel header requested.
     */
    private String channelId = "";
    /**
     * From the "ishow" argument; only when true does handleData build a carousel from the banner
     * list.
     */
    private boolean isShow = false;
    private TraveItemDecoration itemDecoration;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only once the list holds a full first page, since each request asks
        // for 10; with 7 items this returns false. It needs onViewCreated to have run, because
        // list is null before that.
        return list.size() >= 10;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentFragment = (IndexNewsFragment) getParentFragment();
        list = new ArrayList<>();
        adapter = new TraveAdapter(list, getActivity());
        setBaseAdapter(adapter);
        // getArguments() must be non-null here, and "index", "type" and "ishow" are the keys the
        // caller is expected to supply.
        index = getArguments().getInt("index");
        channelId = getArguments().getString("type");
        isShow = getArguments().getBoolean("ishow");
        item_recy.setAdapter(adapter);
        View.inflate(getActivity(), R.layout.default_list_view, null);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

        itemDecoration = new TraveItemDecoration(PixelUtils.dip2px(getActivity(), 15));

        // Two vertical columns, with item heights allowed to differ per column.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        item_recy.setLayoutManager(gridLayoutManager);

        // Pauses Glide requests for this fragment while the list is dragged or flinging, and
        // resumes them on idle only if a pause happened. Glide is not touched while the fragment
        // is being removed.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling && !isRemoving()){
                            Glide.with(TravelFragment.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sIsScrolling = true;
                        if (!isRemoving()){
                            Glide.with(TravelFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        if (!isRemoving()){
                            Glide.with(TravelFragment.this).pauseRequests();
                        }
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                News news = list.get(position);
                int type = list.get(position).getItemType();
                switch (type){
                    case News.AD_TEXT:
                    case News.AD_TEXT_PIC:
                        // Ads without a URL do nothing on tap and are not counted; countAD is sent
                        // only after the web page is opened.
                        if(!TextUtils.isEmpty(news.getAdInfo().getUrl())){
                            Intent intentX = new Intent(getActivity(), WebViewActivity.class);
                            intentX.putExtra("url", news.getAdInfo().getUrl());
                            startActivity(intentX);
                            RequestCenter.countAD(mActivity , news.getAdInfo().getId());
                        }
                        break;
                    case News.URL:
                        // URL items open the static page in the web view, passing title, share URL
                        // and the first list image for sharing.
                        Intent tent = new Intent(getActivity(), WebViewActivity.class);
                        tent.putExtra("url", news.getContentStaticPage());
                        tent.putExtra("title", news.getContentTitle());
                        tent.putExtra("shareurl", news.getShareUrl());
                        tent.putExtra("imgpath", news.getContentListImg().get(0));
                        startActivity(tent);
                        break;
                    default:
                        // Every other type opens NewsDetail with the article passed as the
                        // "item" NewsListItem.
                        Intent intent = new Intent(mActivity, NewsDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", news.toNewsListItem());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });
        // The header grid is fetched only for fragments created without a channel id; the id is
        // the parent's channel id at this fragment's index, turned into a string.
        if (TextUtils.isEmpty(channelId)) {
            parentFragment = (IndexNewsFragment) getParentFragment();
            channelId = "" + parentFragment.getChannelId(index);
            getHeaderData();
        }
        // One empty view is created and kept, so later removeHeaderView calls can find the same
        // instance before it is re-added.
        headEmpty = getEmptyView();
        getMainList();

    }

    /**
     * Set true on drag or settle and false on idle, so idle resumes Glide only after a pause.
     */
    private boolean sIsScrolling = false;
    private void getHeaderData() {
        // On code 200 with at least one entry, the grid header is added before the refresh header,
        // so the grid sits above it. On any other code, on an empty result or on failure, only the
        // refresh header is added.
        RequestCenter.getTravelHeaderData(mActivity, channelId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if(jsonFromServer.code != 200){
                    refreshHeader = getRefreshHeaderView();
                    adapter.addHeaderView(refreshHeader);
                }else{
                    // Unchecked cast: info is assumed to hold a List of Travel when the code is
                    // 200.
                    travelList = (List<Travel>) jsonFromServer.info;
                    if(travelList.size() > 0){
                        header = getHeaderView();
                        adapter.addHeaderView(header);
                    }
                    refreshHeader = getRefreshHeaderView();
                    adapter.addHeaderView(refreshHeader);
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                refreshHeader = getRefreshHeaderView();
                adapter.addHeaderView(refreshHeader);
            }
        });
    }

    /**
     * When the network is up and the list holds only an ERROR placeholder, that placeholder is
     * cleared before the request so it is not shown alongside new data.
     */
    private void getMainList() {
        if(AppUtils.isNetworkAvailable(mActivity)){
            if(list.size() == 1 && list.get(0).getItemType() == News.ERROR){
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Always requests page 1 with size 10; the 0 argument is passed through unchanged.
        RequestCenter.getMainList(mActivity, channelId, 0, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        // A success removes any earlier empty view before the new page replaces
                        // the list.
                        adapter.removeHeaderView(headEmpty);
                        ListPage page = (ListPage) jsonFromServer.info;
                        // For example, pages 3 and pageNum 1 leave totalPage 3 and pageIndex 1, so
                        // pull-up will fetch page 2.
                        totalPage = page.getArticleList().getPages();
                        pageIndex = page.getArticleList().getPageNum();
                        handleData(page, true);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    // An empty result clears the list and shows the empty view; removing it first
                    // keeps it from being added twice after repeated refreshes.
                    case 201:
                        list.clear();
                        adapter.notifyDataSetChanged();
                        adapter.removeHeaderView(headEmpty);
                        adapter.addHeaderView(headEmpty);
                        refreshComplete();
                        break;
                    default:
                        list.clear();
                        adapter.notifyDataSetChanged();
                        adapter.removeHeaderView(headEmpty);
                        adapter.addHeaderView(headEmpty);
                        refreshComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure the existing list and headers are left as they were.
                pullDownrefreshFailure();
            }
        });
    }

    /**
     * Merges one page into list: refresh true replaces the contents, false appends. The caller
     * must call notifyDataSetChanged afterwards.
     */
    public void handleData(ListPage page, boolean refresh) {

        if (isShow) {
            if(page.getBannerList() != null && page.getBannerList().size() > 0){
                //设置轮播头
                hideHeaderView();
                carouselView = new CarouselView(mActivity, this, page.getBannerList());
                adapter.addHeaderView(carouselView);
            }else carouselView = null;
        }
        if(refresh){
            list.clear();
        }
        list.addAll(page.getArticleList().getList());
    }
    private void hideHeaderView(){
        adapter.removeAllHeaderView();
        carouselView = null;
    }

    @Override
    public void getPulldownData() {
        // Reloads page 1 after a 200 ms delay on the pull frame.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainList();
            }
        }, 200);
    }

    @Override
    public void getPullupData() {

        // With pageIndex 3 and totalPage 3 the load-more is ended after 200 ms without a request;
        // with pageIndex 2, page 3 is requested.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // Code 200 appends the next page and moves pageIndex forward; code 201 means there are
            // no more pages, and other codes or failures report a load-more failure.
            RequestCenter.getMainList(mActivity, channelId, 0, pageIndex + 1, 10, new DisposeDataListener() {

                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                    switch (jsonFromServer.code) {
                        case 200:
                            ListPage page = (ListPage) jsonFromServer.info;
                            totalPage = page.getArticleList().getPages();
                            pageIndex = page.getArticleList().getPageNum();
                            handleData(page, false);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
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
    }
    /**
     * Header with a refresh button that reloads page 1 of the main list. It also stores the view
     * in refreshHeader.
     */
    private View getRefreshHeaderView() {
        // Inflated against the list's parent without attaching, so layout params resolve while the
        // adapter adds the view. Each call makes a new view, so each header callback adds a fresh
        // bar.
        refreshHeader = getLayoutInflater().inflate(R.layout.layout_travel_top1, (ViewGroup) item_recy.getParent(), false);
        LinearLayout ll_shuaxin = refreshHeader.findViewById(R.id.ll_shuaxin);
        ll_shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainList();
            }
        });
        return refreshHeader;
    }
    private View getEmptyView() {
        // Replaces headEmpty with a new inflated view each time it is called; onViewCreated calls
        // it once.
        headEmpty = getLayoutInflater().inflate(R.layout.default_empty_view, (ViewGroup) item_recy.getParent(), false);
        return headEmpty;
    }
    /**
     * Builds the travel grid header from travelList, whose entry 0 must exist; the caller checks
     * size > 0. Slots 1 to 3 are filled only when that entry exists and is not null, and are
     * otherwise GONE. For example, 3 entries leave rl_top_1, rl_top_2 and rl_img_1 visible and
     * rl_img_2 hidden.
     */
    private View getHeaderView() {
        header = getLayoutInflater().inflate(R.layout.layout_travel_top, (ViewGroup) item_recy.getParent(), false);
        // RoundedCorners takes a radius in pixels, so corners are 4 px regardless of screen
        // density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(4));

        RelativeLayout rl_top_1 = header.findViewById(R.id.rl_top_1);
        rl_top_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TravelActivity.class);
                // The tapped channel's id and name are passed as the "type" and "titlename" extras
                // that TravelActivity receives.
                intent.putExtra("type", travelList.get(0).getChannelId());
                intent.putExtra("titlename", travelList.get(0).getChannelName());
                startActivity(intent);
            }
        });
        ImageView iv_top_1 = header.findViewById(R.id.iv_top_1);
        ImageLoadUtil.displayImage(getActivity(), travelList.get(0).getChannelImage(), iv_top_1, options);
        TextView tv_top_1 = header.findViewById(R.id.tv_top_1);
        tv_top_1.setText(travelList.get(0).getChannelName());

        RelativeLayout rl_top_2 = header.findViewById(R.id.rl_top_2);
        if(travelList.size() > 1 && travelList.get(1) != null){
            rl_top_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TravelActivity.class);
                    intent.putExtra("type", travelList.get(1).getChannelId());
                    intent.putExtra("titlename", travelList.get(1).getChannelName());
                    startActivity(intent);
                }
            });
            ImageView iv_top_2 = header.findViewById(R.id.iv_top_2);
            ImageLoadUtil.displayImage(getActivity(), travelList.get(1).getChannelImage(), iv_top_2, options);

            TextView tv_top_2 = header.findViewById(R.id.tv_top_2);
            tv_top_2.setText(travelList.get(1).getChannelName());

            rl_top_2.setVisibility(View.VISIBLE);
        }else{
            rl_top_2.setVisibility(View.GONE);
        }

        RelativeLayout rl_img_1 = header.findViewById(R.id.rl_img_1);
        if(travelList.size() > 2 && travelList.get(2) != null){
            rl_img_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TravelActivity.class);
                    intent.putExtra("type", travelList.get(2).getChannelId());
                    intent.putExtra("titlename", travelList.get(2).getChannelName());
                    startActivity(intent);
                }
            });
            ImageView iv_img_1 = header.findViewById(R.id.img_1);
            ImageLoadUtil.displayImage(getActivity(), travelList.get(2).getChannelImage(), iv_img_1, options);
            TextView tv_img_1 = header.findViewById(R.id.tv_img_1);
            tv_img_1.setText(travelList.get(2).getChannelName());
            rl_img_1.setVisibility(View.VISIBLE);
        }else{
            rl_img_1.setVisibility(View.GONE);
        }

        RelativeLayout rl_img_2 = header.findViewById(R.id.rl_img_2);
        if(travelList.size() > 3 && travelList.get(3) != null){
            rl_img_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TravelActivity.class);
                    intent.putExtra("type", travelList.get(3).getChannelId());
                    intent.putExtra("titlename", travelList.get(3).getChannelName());
                    startActivity(intent);
                }
            });
            ImageView iv_img_2 = header.findViewById(R.id.img_2);
            ImageLoadUtil.displayImage(getActivity(), travelList.get(3).getChannelImage(), iv_img_2, options);
            TextView tv_img_2 = header.findViewById(R.id.tv_img_2);
            tv_img_2.setText(travelList.get(3).getChannelName());
            rl_img_2.setVisibility(View.VISIBLE);
        }else{
            rl_img_2.setVisibility(View.GONE);
        }
        // "More" opens TravelActivity for this fragment's own channelId rather than one of the
        // listed channels, with the title "更多".
        RelativeLayout rl_more = header.findViewById(R.id.rl_more);
        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TravelActivity.class);
                intent.putExtra("type", channelId);
                intent.putExtra("titlename", "更多");
                startActivity(intent);
            }
        });
        return header;
    }

}
