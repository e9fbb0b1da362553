/*
 * Shows a pull-to-refresh news list for one or more channels, with a banner carousel as the list
 * header and ad entries mixed into pages. onViewCreated wires the adapter, scroll, click and
 * search handlers. onResume starts getMainList for page 1 while the list is empty, and
 * getPullupData fetches the following page. A page of exactly 10 articles within the first five
 * pages goes through getAdList, which appends ad entries before handleData merges the page into
 * list. list is shared by the adapter and every handler, and a single EMPTY or ERROR entry in it
 * stands for those states. pageIndex and totalPage are taken from each response.
 */
package com.zennolor.mobile.jrlm.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.SearchActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.adapter.news.NewsListAdapter;
import com.zennolor.mobile.jrlm.audio.app.AudioHelper;
import com.zennolor.mobile.jrlm.entity.AdInfo;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.CarouselView;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class NoticiasFragment extends PtrFragment {

    private NewsListAdapter adapter;

    /**
     * The same instance is handed to the adapter in onViewCreated, so every clear or add here must
     * be followed by notifyDataSetChanged for the rows to match.
     */
    private List<News> list;

    /**
     * These two comma-separated channel ids are sent with every list request, unless a "channelId"
     * argument names another channel.
     */
    private String channelId = "963128684330487808,963129505780731904";


    private RelativeLayout click_search_area;

    // 当前页（用于滑动刷新下拉加载时请求）
    private int pageIndex = 1;

    /**
     * The page count reported by the last successful response; getPullupData compares it with
     * pageIndex to decide whether another page exists.
     */
    private long totalPage;

    // 是否滑动中，如果在滑动中，释放不允许加载图片
    private boolean sIsScrolling;

    @Override
    public int LayoutResId() {return R.layout.fragment_video_list;}

    @Override
    public boolean CanDoAutoRefresh() {return false;}

    @Override
    public boolean CanDoRefresh() {return true;}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //适配状态栏高度
        BarUtils.autoFitStatusBar(getActivity(), view.findViewById(R.id.status_bar));
        // The current default is passed as the fallback, so a missing "channelId" argument keeps
        // both default channels.
        if (getArguments() != null) {
            channelId = getArguments().getString("channelId", channelId);
        }

        // Created before any request is made, so onResume and the click handlers can read list
        // without a null check.
        list = new ArrayList<News>();
        adapter = new NewsListAdapter(getActivity(), list, true);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        // Set as the adapter's empty view, shown while list has no entries.
        View errorView = View.inflate(getActivity(), R.layout.default_list_view, null);
        adapter.setEmptyView(errorView);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

        // Glide requests are paused while the user drags or the list settles, and resumed at idle
        // only if a scroll was in progress. Both calls are skipped while the fragment is being
        // removed.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        if (!isRemoving()) {
                            Glide.with(NoticiasFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling && !isRemoving()) {
                            Glide.with(NoticiasFragment.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                }
            }

        });

        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                // position is used directly as an index into list to pick the tapped item.
                News item = list.get(position);
                switch (list.get(position).getItemType()) {
                    // URL and SPECIAL items both open WebViewActivity with the static page, title
                    // and share link, plus the first list image when there is one.
                    case News.URL:
                        Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                        intent1.putExtra("url", item.getContentStaticPage());
                        intent1.putExtra("title", item.getContentTitle());
                        intent1.putExtra("shareurl", item.getShareUrl());
                        if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                            intent1.putExtra("imgpath", item.getContentListImg().get(0));
                        }
                        startActivity(intent1);
                        break;
                    case News.SPECIAL:
                        Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                        intent2.putExtra("url", item.getContentStaticPage());
                        intent2.putExtra("title", item.getContentTitle());
                        intent2.putExtra("shareurl", item.getShareUrl());
                        if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                            intent2.putExtra("imgpath", item.getContentListImg().get(0));
                        }
                        startActivity(intent2);
                        break;
                    // An ad opens only when its URL is non-empty, and that URL is also sent as the
                    // share link. countAD is reported only after the page is started, so an ad
                    // without a URL neither opens nor counts.
                    case News.AD_TEXT:
                        Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                        if (!TextUtils.isEmpty(item.getAdInfo().getUrl())) {
                            intent3.putExtra("url", item.getAdInfo().getUrl());
                            intent3.putExtra("shareurl", item.getAdInfo().getUrl());
                            if (!TextUtils.isEmpty(item.getAdInfo().getImg())) {
                                intent3.putExtra("imgpath", item.getAdInfo().getImg());
                            }
                            startActivity(intent3);
                            RequestCenter.countAD(mActivity, item.getAdInfo().getId());
                        }
                        break;
                    case News.AD_TEXT_PIC:
                        Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                        if (!TextUtils.isEmpty(item.getAdInfo().getUrl())) {
                            intent4.putExtra("url", item.getAdInfo().getUrl());
                            intent4.putExtra("shareurl", item.getAdInfo().getUrl());
                            if (!TextUtils.isEmpty(item.getAdInfo().getImg())) {
                                intent4.putExtra("imgpath", item.getAdInfo().getImg());
                            }
                            startActivity(intent4);
                            RequestCenter.countAD(mActivity, item.getAdInfo().getId());
                        }
                        break;
                    // Any other type opens NewsDetail, with the article passed as a NewsListItem
                    // under "item".
                    default:
                        Intent intent = new Intent(mActivity, NewsDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", item.toNewsListItem());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }

            }
        });

        // Tapping the error row retries the first-page load.
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                getMainList();
            }
        });

        // While a carousel header is attached, adapter positions run one ahead of list. For
        // example, position 1 with a carousel maps to list.get(0), and without one to list.get(1).
        adapter.setOnAudioClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (carouselView == null) {
                    AudioHelper.startMusicService(list.get(position));
                } else {
                    AudioHelper.startMusicService(list.get(position-1));
                }
                Log.e("TAG", list.get(carouselView == null ? position : position - 1).getContentTitle());
            }
        });

        click_search_area = view.findViewById(R.id.click_search_area);
        click_search_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Loads only while list is empty. A placeholder EMPTY or ERROR entry counts as content, so
     * returning to the fragment does not refetch. A page that left list empty does trigger another
     * load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (list.size() < 1) {
            getMainList();
        }
    }

    /**
     * Always requests page 1 with a page size of 10, whether it runs from onResume, a pull-down or
     * the error row.
     */
    private void getMainList() {
        // The error placeholder is cleared before the request only when the network is available,
        // so that stale entry does not stay on screen while the new request runs.
        if (AppUtils.isNetworkAvailable(mActivity) && list.size() == 1 && list.get(0).getItemType() == News.ERROR) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        RequestCenter.getMainList(mActivity, channelId, 0, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object result) {
                JsonFromServer<ListPage> json = (JsonFromServer<ListPage>) result;
                switch (json.code) {
                    case 200:
                        ListPage listPage = json.info;
                        // The paging state is overwritten from the response, which resets
                        // pageIndex to the server's page number after a refresh.
                        totalPage = listPage.getArticleList().getPages();
                        pageIndex = listPage.getArticleList().getPageNum();
                        // Only a full page of 10 articles fetches ads, and getAdList then does the
                        // merge and completes the refresh. For example, 7 articles are merged
                        // directly with no ads.
                        if (listPage.getArticleList().getList().size() == 10) {
                            getAdList(listPage, true, 1);
                        } else {
                            handleData(listPage, true);
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                        }
                        break;
                    // A 201 replaces everything with a single EMPTY placeholder.
                    case 201:
                        list.clear();
                        News entity1 = new News();
                        entity1.setContentTypeId(News.EMPTY);
                        list.add(entity1);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                    // Any other code replaces everything with a single ERROR placeholder.
                    default:
                        list.clear();
                        News entity3 = new News();
                        entity3.setContentTypeId(News.ERROR);
                        list.add(entity3);
                        adapter.notifyDataSetChanged();
                        refreshComplete();
                        break;
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                // The error placeholder replaces list only when it is empty or already holds a
                // placeholder at index 0. Articles already shown stay when a refresh fails.
                if (list.size() == 0 || list.get(0).getContentTypeId() == News.EMPTY || list.get(0).getRealContentTypeId() == News.ERROR) {
                    list.clear();
                    News entity2 = new News();
                    entity2.setContentTypeId(News.ERROR);
                    list.add(entity2);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    /**
     * The ad entries are appended after the page's articles. Every path, whether a 200, another
     * code or a failure, calls handleData, notifyDataSetChanged and refreshComplete, so the page
     * is still shown and the refresh ends when ads cannot be loaded.
     */
    private void getAdList(ListPage listPage, boolean isClear, int num) {
        RequestCenter.getAD(mActivity, 2, num, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object result) {
                JsonFromServer<List<AdInfo>> jsonAd = (JsonFromServer<List<AdInfo>>) result;
                switch (jsonAd.code) {
                    case 200:
                        for (AdInfo info : jsonAd.info) {
                            News entity = new News();
                            entity.setAdInfo(info);
                            // Type 1 becomes a text ad. Any other type becomes a text-and-picture
                            // ad.
                            if (info.getType() == 1) {
                                entity.setContentTypeId(News.AD_TEXT);
                            } else {
                                entity.setContentTypeId(News.AD_TEXT_PIC);
                            }
                            listPage.getArticleList().getList().add(entity);
                        }
                        handleData(listPage, isClear);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        handleData(listPage, isClear);
                        adapter.notifyDataSetChanged();
                        break;
                }
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                handleData(listPage, isClear);
                adapter.notifyDataSetChanged();
                refreshComplete();
            }
        });
    }


    /**
     * Reloads page 1 after a 200 ms delay, posted on the pull-to-refresh frame.
     */
    @Override
    public void getPulldownData() {
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainList();
            }
        }, 200);
    }

    @Override
    public void getPullupData() {
        // At the last page nothing is requested, and load-more is ended after 200 ms.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // Asks for the page after pageIndex. pageIndex is then set from the response instead
            // of being incremented locally. For example, pageIndex 3 requests page 4, and the
            // response's page number 4 is stored.
            RequestCenter.getMainList(mActivity, channelId, 0, pageIndex + 1, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object result) {
                    JsonFromServer<ListPage> json = (JsonFromServer<ListPage>) result;
                    switch (json.code) {
                        case 200:
                            ListPage listPage = json.info;
                            totalPage = listPage.getArticleList().getPages();
                            pageIndex = listPage.getArticleList().getPageNum();
                            // Pages after the fifth are appended without ads. For example, page 6
                            // goes straight to handleData, while page 5 with 10 articles still
                            // fetches ads.
                            if (pageIndex > 5) {
                                handleData(listPage, false);
                                adapter.notifyDataSetChanged();
                                refreshComplete();
                            } else {
                                if (listPage.getArticleList().getList().size() == 10) {
                                    getAdList(listPage, false, 1);
                                } else {
                                    handleData(listPage, false);
                                    adapter.notifyDataSetChanged();
                                    refreshComplete();
                                }
                            }
                            break;
                        // A 201 ends load-more. Any other code, or a request failure, reports a
                        // load-more failure.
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
     * Load-more is allowed only once list holds at least 10 entries, so a short first page or a
     * lone placeholder does not enable it.
     */
    @Override
    public boolean CanDoLoadMore() {return list.size() >= 10;}

    /**
     * Rebinds every row. The null check covers a call before onViewCreated has created the
     * adapter.
     */
    public void changeSkin() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes all headers and nulls carouselView, which the audio handler reads to decide whether
     * positions are offset by one.
     */
    private void hideHeaderView() {
        adapter.removeAllHeaderView();
        carouselView = null;
    }

    /**
     * Whenever the page carries banners, the old headers are removed before the new carousel is
     * added, so only one carousel is ever attached. A reload with no banners removes it, so
     * carouselView becomes null and audio clicks then index list directly; an appended page keeps it.
     */
    public void handleData(ListPage listPage, boolean isClear) {
        if (listPage.getBannerList() != null && listPage.getBannerList().size() > 0) {
            hideHeaderView();
            carouselView = new CarouselView(mActivity, NoticiasFragment.this, listPage.getBannerList());
            adapter.addHeaderView(carouselView);
        } else if (isClear) {
            hideHeaderView();
        }
        // true replaces the list for a page-1 load, and false appends a further page.
        if (isClear) {
            list.clear();
        }
        // Adds the page's articles together with any ad entries that getAdList appended to the
        // same list.
        list.addAll(listPage.getArticleList().getList());
    }

}
