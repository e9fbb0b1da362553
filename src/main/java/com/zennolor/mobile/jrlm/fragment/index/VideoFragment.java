/*
 * Shows a pull-to-refresh list of video news, loaded ten items per page through
 * RequestCenter.getVideoList. getMainList reloads page one; it runs when the fragment resumes with
 * an empty list, on pull-down, or when the error row is tapped. getPullupData fetches the next
 * page. Both pass results either to getAdList, which appends ads first, or straight to handleData.
 * handleData sets up the banner header and replaces or extends the list that the adapter shows.
 * pageIndex and totalPage come from each successful response and decide whether pull-up asks for
 * more.
 */
package com.zennolor.mobile.jrlm.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.SearchActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.adapter.news.NewsListAdapter;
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

public class VideoFragment extends PtrFragment {

	private NewsListAdapter adapter;
	/**
	 * The adapter is built over this same list, so every change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<News> list;
	private RelativeLayout click_search_area;

	/**
	 * Page number as reported by the server, not as requested; pull-up compares it with totalPage.
	 */
	private int pageIndex = 1;
	private long totalPage;

	/**
	 * Set while the list is dragged or settling, so that Glide is resumed at idle only after it
	 * was paused.
	 */
	private boolean sIsScrolling;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		BarUtils.autoFitStatusBar(getActivity(), view.findViewById(R.id.status_bar));
		list = new ArrayList<>();
		adapter = new NewsListAdapter(getActivity(), list, false);
		setBaseAdapter(adapter);
		item_recy.setAdapter(adapter);
		View emputyView = View.inflate(getActivity(), R.layout.default_list_view, null);
		adapter.setEmptyView(emputyView);
		adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

		// Pauses Glide image requests while the list moves and resumes them once it comes to rest.
		item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
					case RecyclerView.SCROLL_STATE_DRAGGING:
					case RecyclerView.SCROLL_STATE_SETTLING:
						sIsScrolling = true;
						// Skips the Glide call while the fragment is being removed.
						if (!isRemoving()) {
							Glide.with(VideoFragment.this).pauseRequests();
						}
						break;
					case RecyclerView.SCROLL_STATE_IDLE:
						if (sIsScrolling && !isRemoving()) {
							Glide.with(VideoFragment.this).resumeRequests();
						}
						sIsScrolling = false;
						break;
				}
			}
		});

		adapter.setMyItemClickListener(new MyItemClickListener() {
			@Override
			public void OnMyClick(View view, int postion) {
				// The tapped row's item type decides the target: ads open their URL in a web view,
				// picture types open PicDetail, and everything else opens NewsDetail.
				News newsItem = list.get(postion);
				switch (list.get(postion).getItemType()) {
					case News.AD_TEXT:
					case News.AD_TEXT_PIC:
						// An ad with an empty URL opens nothing and is not counted.
						if (!TextUtils.isEmpty(newsItem.getAdInfo().getUrl())) {
							Intent intentAd = new Intent(getActivity(), WebViewActivity.class);
							intentAd.putExtra("url", newsItem.getAdInfo().getUrl());
							startActivity(intentAd);
							RequestCenter.countAD(mActivity, newsItem.getAdInfo().getId());
						}
						break;
					case News.TEXT_THREE_PIC:
					case News.BIGIMG:
						Intent intentPictureDetail = new Intent(mActivity, PicDetail.class);
						Bundle bundlePictureDetai = new Bundle();
						bundlePictureDetai.putSerializable("item", newsItem.toNewsListItem());
						intentPictureDetail.putExtras(bundlePictureDetai);
						startActivity(intentPictureDetail); // 带着数据跳转到详情页面
						break;
					default:
						Intent intent = new Intent(mActivity, NewsDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", newsItem.toNewsListItem());
						intent.putExtras(bundle);
						startActivity(intent); // 带着数据跳转到详情页面
						break;

				}
			}
		});
		// Tapping the error placeholder row retries the first page.
		adapter.setErrorClickListener(new MyItemClickListener() {
			@Override
			public void OnMyClick(View view, int postion) {
				getMainList();
			}
		});

		click_search_area = (RelativeLayout) view.findViewById(R.id.click_search_area);
		click_search_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The empty and error placeholders each leave one row, so a resume after a failed or empty
		// load does not refetch.
		if (list.size() < 1) {
			getMainList();
		}
	}


	@SuppressWarnings("unchecked")
	private void getMainList() {

		// When the network is back and only the error row is shown, the list is cleared so the
		// error row disappears while reloading.
		if (AppUtils.isNetworkAvailable(mActivity) && list.size() == 1 && list.get(0).getItemType() == News.ERROR) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		RequestCenter.getVideoList(mActivity, 1, 10, new DisposeDataListener() {
			@Override
			public void onSuccess(Headers headers, Object response) {
				JsonFromServer json = (JsonFromServer) response;
				switch (json.code) {
					case 200:
						ListPage info = (ListPage) json.info;
						totalPage = info.getArticleList().getPages();
						pageIndex = info.getArticleList().getPageNum();
						// Only a full first page of ten gets ads, requested at position 1. A page
						// of seven items is shown as it is.
						if (info.getArticleList().getList().size() == 10) {
							getAdList(info, true, 1);
						} else {
							handleData(info, true);
							adapter.notifyDataSetChanged();
							refreshComplete();
						}
						break;
					// Code 201 means no content; the list becomes a single EMPTY row.
					case 201:
						list.clear();
						News emputyNews = new News();
						emputyNews.setContentTypeId(News.EMPTY);
						list.add(emputyNews);
						adapter.notifyDataSetChanged();
						refreshComplete();
						break;
					// Any other code replaces the list with a single ERROR row.
					default:
						list.clear();
						News errorNews = new News();
						errorNews.setContentTypeId(News.ERROR);
						list.add(errorNews);
						adapter.notifyDataSetChanged();
						refreshComplete();
						break;
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				// The error row replaces the list only when no real content is showing; otherwise
				// the loaded items stay and only the refresh is marked failed.
				if (list.size() == 0 || list.get(0).getContentTypeId() == News.EMPTY || list.get(0).getRealContentTypeId() == News.ERROR) {
					list.clear();
					News errorNews = new News();
					errorNews.setContentTypeId(News.ERROR);
					list.add(errorNews);
					adapter.notifyDataSetChanged();
				}
				pullDownrefreshFailure();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void getAdList(ListPage info, boolean isPulldown, int position) {
		// Ads are appended to the end of the page's article list before handleData, so they show
		// after that page's articles.
		RequestCenter.getAD(mActivity, 2, position, new DisposeDataListener() {
			@Override
			public void onSuccess(Headers headers, Object response) {
				JsonFromServer json = (JsonFromServer) response;
				// Whatever the ad result, the page itself is still shown and the refresh is
				// completed.
				if (json.code == 200) {
					List<AdInfo> adInfoList = (List<AdInfo>) json.info;
					for (AdInfo ad : adInfoList) {
						News news = new News();
						news.setAdInfo(ad);
						// Type 1 becomes a text ad; any other type becomes a text-with-picture ad.
						if (ad.getType() == 1) {
							news.setContentTypeId(News.AD_TEXT);
						} else {
							news.setContentTypeId(News.AD_TEXT_PIC);
						}
						info.getArticleList().getList().add(news);
					}
					handleData(info, isPulldown);
					adapter.notifyDataSetChanged();
				} else {
					handleData(info, isPulldown);
					adapter.notifyDataSetChanged();
				}
				refreshComplete();
			}

			@Override
			public void onFailure(Object reasonObj) {
				handleData(info, isPulldown);
				adapter.notifyDataSetChanged();
				refreshComplete();
			}
		});
	}

	@Override
	public boolean CanDoLoadMore() {
		// Load-more needs at least ten rows, so a single placeholder row turns it off.
		return list.size() >= 10;
	}

	@Override
	public boolean CanDoRefresh() {
		return true;
	}

	@Override
	public boolean CanDoAutoRefresh() {
		return false;
	}

	@Override
	public int LayoutResId() {
		return R.layout.fragment_video_list;
	}

	@Override
	public void getPulldownData() {
		// Reloads page one after a 200 ms delay.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMainList();
			}
		}, 200L);
	}

	@Override
	public void getPullupData() {
		// The last page has been reached: for example, pageIndex 3 with totalPage 3 ends pull-up
		// without a request.
		if (pageIndex == totalPage) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullUprefreshEnd();
				}
			}, 200L);
		} else {
			// Asks for the next page; pageIndex is then taken from the response, not from this
			// value.
			final int ready2LoadPage = pageIndex + 1;
			RequestCenter.getVideoList(mActivity, ready2LoadPage, 10, new DisposeDataListener() {
				@Override
				public void onSuccess(Headers headers, Object response) {
					JsonFromServer json = (JsonFromServer) response;
					switch (json.code) {
						case 200:
							ListPage info = (ListPage) json.info;
							totalPage = info.getArticleList().getPages();
							pageIndex = info.getArticleList().getPageNum();
							// Ads go only on pages 1–5: a full page asks at position 2, 5–9 items
							// at position 1, and fewer get none. Page 6 onward never gets ads.
							if (pageIndex <= 5) {
								if (info.getArticleList().getList().size() == 10) {
									getAdList(info, false, 2);
								} else if (info.getArticleList().getList().size() >= 5){
									getAdList(info, false, 1);
								} else {
									handleData(info, false);
									adapter.notifyDataSetChanged();
									refreshComplete();
								}
							} else {
								handleData(info, false);
								adapter.notifyDataSetChanged();
								refreshComplete();
							}
							break;
						// On pull-up, 201 means there is nothing more to load.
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

	public void changeSkin() {
		// May be called before onViewCreated has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void hideHeaderView() {
		// Also clears carouselView so that no stale carousel is kept.
		adapter.removeAllHeaderView();
		carouselView = null;
	}

	public void handleData(ListPage info, boolean isPulldown) {
		// When banners arrive, old headers are removed first, so at most one carousel header is
		// attached.
		if (info.getBannerList() != null && info.getBannerList().size() > 0) {
			hideHeaderView();
			carouselView = new CarouselView(mActivity, this, info.getBannerList());
			adapter.addHeaderView(carouselView);
		} else {
			carouselView = null;
		}
		// Pull-down replaces the rows; pull-up appends the next page after the existing ones.
		if (isPulldown) {
			list.clear();
		}
		list.addAll(info.getArticleList().getList());
	}
}
