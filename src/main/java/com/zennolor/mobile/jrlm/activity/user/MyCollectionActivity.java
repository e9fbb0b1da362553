/*
 * Shows the signed-in user's bookmarked articles in a pull-to-refresh list that loads pages of 10.
 * A pull-down reloads page 1 and replaces the list. A pull-up appends the next page until
 * pageIndex reaches totalPage. Both read totalPage and pageIndex from each successful response. An
 * empty list holds one item of type 0, which the adapter shows as a placeholder and which clicks
 * ignore. Deleting an item asks for confirmation, calls the server, and on code 200 triggers a
 * full refresh instead of removing the row locally.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cns.workspace.lib.androidsdk.httputils.listener.DisposeDataListener;
import cns.workspace.lib.androidsdk.utils.CnsCommonUtil;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.PtrActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.adapter.MyCollectionAdapter;
import com.zennolor.mobile.jrlm.entity.JsonFromServer;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.SwipeItemLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends PtrActivity {

	private RelativeLayout rl_back;

	private TextView title;

	private MyCollectionAdapter adapter;

	private List<NewsListItem> list;

	/**
	 * Tracks whether a drag or fling is in progress, so that image loading is resumed only after
	 * it was paused.
	 */
	private boolean sIsScrolling;

	private int totalCount;

	private int totalPage;

	/**
	 * Last page the server reported as loaded; starts at 1 because the first request asks for page
	 * 1.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);

		statusBar = findViewById(R.id.status_bar);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				CnsCommonUtil.getStatusBarHeight(this));
		setTranslucent(this, statusBar, layoutParams);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_collection));

		list = new ArrayList<>();
		// Seeds the placeholder item so the adapter has a row to show before the first response.
		setDefault();

		adapter = new MyCollectionAdapter(this, list);
		setBaseAdapter(adapter);
		item_recy.setAdapter(adapter);
		item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Glide requests are paused while the list moves and resumed once it settles,
				// which avoids loading images for rows that only flash past.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
					sIsScrolling = true;
					Glide.with(MyCollectionActivity.this).pauseRequests();
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (sIsScrolling) {
						Glide.with(MyCollectionActivity.this).resumeRequests();
					}
					sIsScrolling = false;
				}
			}
		});
		item_recy.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

		adapter.setOnItemClickListener(new MyItemClickListener() {
			@Override
			public void OnMyClick(View v, int position) {
				// Type 0 is the empty-list placeholder, so clicking it does nothing.
				switch (list.get(position).getItemType()) {
					case 0:

						break;
					default:
						// Type 4 items open the picture detail screen and all other types open the
						// article detail screen; the item goes along as a Serializable extra.
						if (list.get(position).getItemType() == 4) {
							Intent intent = new Intent(MyCollectionActivity.this, PicDetail.class);
							intent.putExtra("item", (Serializable) list.get(position));
							startActivity(intent);
						} else {
							Intent intent = new Intent(MyCollectionActivity.this, NewsDetail.class);
							intent.putExtra("item", (Serializable) list.get(position));
							startActivity(intent);
						}
						break;
				}

			}
		});

		adapter.setDeleteClickListener(new MyItemClickListener() {
			@Override
			public void OnMyClick(View v, final int position) {
				final AlertDialog dialog = new AlertDialog(MyCollectionActivity.this);
				dialog.setTitle("提示");
				dialog.setConfirmText("确定");
				dialog.setCancelText("取消");
				dialog.show("是否取消收藏？");
				dialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
					@Override
					public void onDialogClick(int ResId) {
						// The position is captured when the delete button is tapped; the item is
						// looked up when the user confirms.
						cancelcollect(list.get(position));
					}
				});
			}
		});

	}

	/**
	 * Resets the list to exactly one placeholder item of type 0.
	 */
	public void setDefault() {
		list.clear();
		NewsListItem nn = new NewsListItem();
		nn.setItemType(0);
		list.add(nn);
	}

	@Override
	public boolean CanDoLoadMore() {
		// Paging is offered only once a full first page is shown. For example, 10 items allow a
		// pull-up, while 7 items, or the lone placeholder (size 1), do not.
		return list.size() >= 10;
	}

	@Override
	public boolean CanDoRefresh() {
		return true;
	}

	@Override
	public boolean CanDoAutoRefresh() {
		return true;
	} // 加载数据

	@Override
	public void getPulldownData() {
		getCollectList();
	}

	@Override
	public void getPullupData() {
		// On the last page no request is made; the footer is closed after a 200 ms delay instead.
		// For example, with totalPage 3, pullups request pages 2 and 3 and then stop.
		if (pageIndex == totalPage) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullUprefreshEnd();
				}
			}, 200);
		} else {
			int page = pageIndex + 1;
			RequestCenter.getCollectList(TodaysApplication.getInstance().getUser_2().userId, page, 10, new DisposeDataListener() {
				@Override
				public void onSuccess(Object responseObj) {
					JsonFromServer<ListPage> json = (JsonFromServer<ListPage>) responseObj;
					switch (json.code) {
						case 200:
							ListPage page = json.data;
							totalCount = page.getTotalCount();
							totalPage = page.getTotalPage();
							pageIndex = page.getCurrentPage();
							// The new page is appended after the existing rows. pageIndex is taken
							// from the server's currentPage, not the requested number.
							list.addAll(syncListData(page.getList()));
							adapter.notifyDataSetChanged();
							refreshComplete();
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

	private void getCollectList() {

		// Always asks for page 1 with a size of 10, so a refresh resets paging.
		RequestCenter.getCollectList(TodaysApplication.getInstance().getUser_2().userId, 1, 10, new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JsonFromServer<ListPage> json = (JsonFromServer<ListPage>) responseObj;
				switch (json.code) {
					case 200:
						ListPage page = json.data;
						totalCount = page.getTotalCount();
						totalPage = page.getTotalPage();
						pageIndex = page.getCurrentPage();
						list.clear();
						list.addAll(syncListData(page.getList()));
						adapter.notifyDataSetChanged();
						break;
					// Code 201 is handled as an empty result: the list goes back to the single
					// placeholder and the server's message is shown.
					case 201:
						setDefault();
						adapter.notifyDataSetChanged();
						showToast(json.msg);
						break;
				}
				// Runs for every response code, so the refresh header closes even when the code is
				// neither 200 nor 201.
				refreshComplete();
			}

			@Override
			public void onFailure(Object reasonObj) {
				pullDownrefreshFailure();
			}
		});

	}

	/** 同步图片新闻数据 */
	private List<NewsListItem> syncListData(List<NewsListItem> list) {
		// Turns type 1 items that carry at least one image into type 2, in place on the list
		// passed in, so the adapter picks the image layout for them.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getItemType() == 1 && list.get(i).getImageList().size() > 0)
				list.get(i).setItemType(2);
		}
		return list;
	}

	private void cancelcollect(NewsListItem item) {
		RequestCenter.cancelCollect(item.getArticle_Id(), TodaysApplication.getInstance().getUser_2().userId, new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				if (responseObj != null) {
					JsonFromServer<String> jsonFromServer = (JsonFromServer<String>) responseObj;
					if (jsonFromServer.code == 200) {
						showToast("已取消收藏");
						// Reloads page 1, so the removed bookmark disappears and paging starts
						// over.
						DoRefresh();
					} else {
						showToast(jsonFromServer.msg);
					}
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				showToast("取消收藏失败");
			}
		});
	}

}
