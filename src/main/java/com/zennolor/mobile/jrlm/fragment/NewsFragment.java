/*
 * Shows one channel's paged news list inside a parent index fragment. It loads the first page on
 * resume or pull-down and the next page on pull-up. Pages of five or more items, within the first
 * five pages, trigger an ad request whose results are spliced into the page before handleData
 * merges it. handleData replaces or extends the shared list behind the adapter and rebuilds the
 * carousel header. Item types 8 and 9 are single placeholder rows for a 201 result and for errors.
 * Clicks go to a picture detail, an ad web view or a news detail, chosen by item type.
 */
package com.zennolor.mobile.jrlm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.adapter.NewsListAdapter;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.fragment.index.IndexNewsFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.CarouselView;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

public class NewsFragment extends PtrFragment {


	/**
	 * Both are taken from the most recent page the server returned; getPullupData treats pageIndex
	 * equal to totalPage as the end of the list.
	 */
	private int totalPage;
	private int pageIndex=1;

	/**
	 * Set from the "index" argument and passed to the parent fragment to get this fragment's
	 * channel id.
	 */
	private int index= -1;
	private IndexNewsFragment parentFragment;


	private List<NewsListItem> list ;
	private NewsListAdapter adapter;

	/**
	 * Records that Glide requests were paused, so they are resumed only after a scroll that
	 * actually paused them.
	 */
	private boolean sIsScrolling;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {

		// Private events are ignored; only broadcast events such as a skin change are handled.
		if (event.privateMsg)
			return;

		switch (event.flag) {

			case MainActivity.SKIN_CHANGE:

				adapter.notifyDataSetChanged();
				// The carousel is null once hideHeaderView has run or when no page has brought a
				// carousel.
				if (carouselView!=null){
					carouselView.reset();

				}
				break;
		}

	}
	@Override
	public int LayoutResId() {

		return R.layout.fragment_news_list;

	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);

		// getInt returns 0 if the key is absent, so a missing index still loads the parent's
		// channel at position 0.
		index= getArguments().getInt("index");

		list = new ArrayList<>();
		// The cast fails unless this fragment is hosted by an IndexNewsFragment.
		parentFragment= (IndexNewsFragment) getParentFragment();

		// The adapter keeps this same list instance, so later code edits it in place and calls
		// notifyDataSetChanged rather than assigning a new list.
		adapter= new NewsListAdapter(NewsFragment.this,list);
		setBaseAdapter(adapter);
		item_recy.setAdapter(adapter);

		View emptyView = View.inflate(getActivity(), R.layout.default_list_view, null);
		adapter.setEmptyView(emptyView);
		adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

		item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
					case RecyclerView.SCROLL_STATE_SETTLING:
					case RecyclerView.SCROLL_STATE_DRAGGING:
						sIsScrolling = true;
						// Skips Glide calls while the fragment is being removed.
						if(!isRemoving()) {
							Glide.with(NewsFragment.this).pauseRequests();
						}
						break;
					case RecyclerView.SCROLL_STATE_IDLE:
						if (sIsScrolling && !isRemoving()) {
							Glide.with(NewsFragment.this).resumeRequests();
						}
						sIsScrolling = false;
						break;
				}
			}
		});


		adapter.setMyItemClickListener(new MyItemClickListener() {
			@Override
			public void OnMyClick(View view, int position) {

				NewsListItem item =list.get(position);

				int type=list.get(position).getItemType() ;

				// Type 0 does nothing, 4 opens a picture detail, 11 and 12 are ads, and any other
				// type opens the news detail.
				switch (type){
					case 0:
						break;
					case 4:
						Intent intent1=new Intent(mActivity, PicDetail.class);
						Bundle bundle1=new Bundle();
						bundle1.putSerializable("item",item);
						intent1.putExtras(bundle1);
						startActivity(intent1);
						break;
					case 11:
					case 12:
						// An ad without a URL neither opens a page nor sends the ad count.
						if (!TextUtils.isEmpty(item.getAd().getUrl())){
							Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
							intent2.putExtra("url", item.getAd().getUrl());
							startActivity(intent2);
							RequestCenter.countAD(mActivity, TodaysApplication.getInstance().getLocation(), item.getAd().getId());
						}
						break;
					default:
						Intent intent=new Intent(mActivity, NewsDetail.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("item",item);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
				}

			}
		});
		adapter.setErrorClickListener(new MyItemClickListener() {
					@Override
					public void OnMyClick(View view, int position) {
						// Clicking the error row retries the first-page load.
						getMainList();
					}
				});

	}

	@Override
	public void onResume() {

		super.onResume();
		// A placeholder row makes the size 1, so resuming after an error or an empty result does
		// not reload automatically.
		if (list.size()<1){
			getMainList();
		}

	}

	private void getMainList() {

		// When the network is back and the only row is the error placeholder, it is cleared first
		// so the retry does not show a stale error.
		if (AppUtils.isNetworkAvailable(mActivity)&&list.size()==1 &&list.get(0).getItemType()== 9 ){
			list.clear();
			adapter.notifyDataSetChanged();
		}


		RequestCenter.getMainList(mActivity, parentFragment.getChannelId(index), TodaysApplication.getInstance().getCountry().getCountryId(), 0, 1, 10, new DisposeDataListener() {
			@Override
			public void onSuccess(Headers headers, Object responseObj) {

				JsonFromServer jsonFromServer= (JsonFromServer) responseObj;

				switch (jsonFromServer.code){

					case 200:

						final ListPage listPage= (ListPage) jsonFromServer.data;

						totalPage= listPage.getTotalPage();

						pageIndex= listPage.getCurrentPage();

						// A full page of 10 asks for 2 ads, 5 to 9 items ask for 1, and fewer than
						// 5 skip the ad request. For example, 7 items give adType 1.
						if(listPage.getList().size()==10 ){

							getAdList(listPage,true,2);

						}else if(listPage.getList().size()>=5){

							getAdList(listPage,true,1);

						}else{

							handleData(listPage,true);
							adapter.notifyDataSetChanged();
							refreshComplete();

						}

						break;


					case 201:

						// Code 201 replaces everything with a single type 8 row.
						list.clear();
						NewsListItem item=new NewsListItem();
						item.setItemType(8);
						list.add(item);
						adapter.notifyDataSetChanged();
						refreshComplete();
						break;

					default://包括请求错误
						list.clear();
						NewsListItem item1=new NewsListItem();
						item1.setItemType(9);
						list.add(item1);
						adapter.notifyDataSetChanged();
						refreshComplete();
						break;

				}

			}

			@Override
			public void onFailure(Object reasonObj) {

				// The error row is shown only if no real news is on screen, so a failed refresh
				// keeps the existing items visible.
				if (list.size()==0  || list.get(0).itemType== 8
						|| list.get(0).itemType== 9){
					list.clear();
					NewsListItem item1=new NewsListItem();
					item1.setItemType(9);
					list.add(item1);
					adapter.notifyDataSetChanged();
				}

				pullDownrefreshFailure();

			}
		});

	}
	private void getAdList(final ListPage listPage1, final boolean isClear, int adType){

		LocateInfo locationinfo=TodaysApplication.getInstance().getLocation();

		RequestCenter.getAD(mActivity,locationinfo, 2, adType, new DisposeDataListener() {
			@Override
			public void onSuccess(Headers headers,Object adLists) {

				JsonFromServer jsonFromServer2= (JsonFromServer) adLists;

				switch (jsonFromServer2.code){
					case 200:

						// one ad after every five news items
						for (int i=0;i<((List<AD>)jsonFromServer2.data).size();i++){

							// Ads go to indices 5, 11, and so on, one after every five news items.
							// With 10 news items and 2 ads, the first ad lands at 5 and makes 11
							// rows, and the second is added at index 11, the end.
							listPage1.getList().add((i+1)*6-1,new NewsListItem(((List<AD>)jsonFromServer2.data).get(i)));
						}

						handleData(listPage1,isClear);
						adapter.notifyDataSetChanged();
						refreshComplete();

						break;
					default:

						// Any non-200 ad result still shows the news page without ads.
						handleData(listPage1,isClear);
						adapter.notifyDataSetChanged();
						refreshComplete();

						break;
				}

			}

			@Override
			public void onFailure(Object reasonObj) {

				// A failed ad request is treated like no ads, so the page of news is never lost.
				handleData(listPage1,isClear);
				adapter.notifyDataSetChanged();
				refreshComplete();

			}
		});

	}


	@Override
	public void getPulldownData() {

		// getMainList runs 200 ms after the pull-down callback.
		mPtrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {

				getMainList();

			}
		}, 200);

	}

	@Override
	public void getPullupData() {

		// At the last page, the footer is switched to its end state after 200 ms instead of
		// sending a request.
		if (pageIndex==totalPage){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					pullUprefreshEnd();

				}
			}, 200);
		}else {
				RequestCenter.getMainList(mActivity, parentFragment.getChannelId(index), TodaysApplication.getInstance().getCountry().getCountryId(), 0, pageIndex + 1, 10, new DisposeDataListener() {

					@Override
					public void onSuccess(Headers headers, Object responseObj) {

						JsonFromServer jsonFromServer = (JsonFromServer) responseObj;

						switch (jsonFromServer.code) {
							case 200:

								final ListPage listPage = (ListPage) jsonFromServer.data;

								totalPage= listPage.getTotalPage();

								pageIndex= listPage.getCurrentPage();

								// Ads are requested only for pages up to 5; later pages are
								// appended as they arrive.
								if(pageIndex<=5){
									if(listPage.getList().size()==10 ){

										getAdList(listPage,false,2);

									}else if(listPage.getList().size()>=5){

										getAdList(listPage,false,1);

									}else {

										handleData(listPage,false);
										adapter.notifyDataSetChanged();
										refreshComplete();

									}
								}else{
									handleData(listPage,false);
									adapter.notifyDataSetChanged();
									refreshComplete();
								}
								break;

							// On a later page, 201 means there is no more data, so only the footer
							// changes and the list is left as it is.
							case 201:
								pullUprefreshEnd();
								break;

							default://包括请求错误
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
	public boolean CanDoRefresh() {
		return true;
	}

	@Override
	public boolean CanDoAutoRefresh() {

		return false;
	}

	@Override
	public boolean CanDoLoadMore() {

		// Load-more is offered only once at least 10 rows are present.
		return list.size()>=10;
	}

	private void hideHeaderView(){
		adapter.removeAllHeaderView();
		// Nulling the field makes the skin-change handler skip the carousel reset.
		carouselView=null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events still arrive while the view is
		// off screen.
		EventBus.getDefault().register(NewsFragment.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(NewsFragment.this);
	}
	public void handleData(ListPage listPage, boolean isClear) {

		// Any page that brings a carousel replaces the header, even when it is appended as a later
		// page.
		if (listPage.getCarouselList()!=null && listPage.getCarouselList().size() > 0) {

			hideHeaderView();

			carouselView=new CarouselView(mActivity, this, listPage.getCarouselList());

			adapter.addHeaderView(carouselView);

		}else{

			// Without a carousel a refresh removes the old header; a further page keeps it and its reference.
			if (isClear) {
				hideHeaderView();
			}

		}

		// The first-page paths pass true, so the new page replaces the old rows; later pages pass
		// false and append.
		if (isClear) {
			list.clear();
		}

		List<NewsListItem> syncList=syncListData(listPage.getList());

		list.addAll(syncList);


	}

	/**
	 * Type 1 items that have at least one image become type 2. The list is changed in place and
	 * returned as is, and a type 1 item must have a non-null image list.
	 */
	private List<NewsListItem> syncListData(List<NewsListItem> data){

		for (int i=0;i<data.size(); i++){

			if (data.get(i).getItemType()==1){

				if(data.get(i).getImageList().size()>0){
					data.get(i).setItemType(2);
				}

			}

		}

		return data;
	}
}
