/*
 * Shows the comments of the user whose id comes from TodaysApplication's getUser_2() in a
 * pull-to-refresh list, 20 per page, fetched through RequestCenter.getMyComment. getMainList
 * reloads page 1 and replaces the list, and getPullupData appends the next page until pageIndex
 * reaches totalPage. The list either holds real comments marked itemType 1 or one placeholder row:
 * itemType 0 for the 201 "no content" reply, or 6 for an error. Every change to the list is
 * followed by notifyDataSetChanged on the adapter built from it. Deleting goes from the row's
 * delete button to SelectCardDialog, then an AlertDialog confirmation, then delComment, which
 * reloads page 1 on success.
 */
package com.zennolor.mobile.jrlm.fragment.user.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.adapter.user.MyIndexCommentAdapter;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.entity.ListComment;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.SelectCardDialog;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.AppUtils;

public class NewsCommentFragment extends PtrFragment {

    private MyIndexCommentAdapter adapter;
    /**
     * Total page count from the last 200 reply. It stays 0 until one arrives and is compared with
     * pageIndex before loading more.
     */
    private int totalPage;
    /**
     * Offers the delete option. Its select callback gets back the row position passed to show.
     */
    private SelectCardDialog dialog;
    /**
     * Backing rows handed to the adapter: real comments with itemType 1, or a single placeholder
     * row with itemType 0 or 6.
     */
    private List<Comment> list;
    /**
     * True once a drag or fling has paused Glide, so requests are resumed only after a pause.
     */
    private boolean sIsScrolling;
    private int index = -1;
    /**
     * Page number of the last loaded page, taken from the server's currentPage.
     */
    private int pageIndex = 1;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be set before the view is created, or this throws. getInt yields 0
        // when the key is absent.
        index = getArguments().getInt("index");
        list = new ArrayList<>();
        dialog = new SelectCardDialog(getActivity());
        dialog.setOnSelectClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View itemView, final int position) {
                final AlertDialog alertDialog = new AlertDialog(mActivity);
                alertDialog.setTitle("提示");
                alertDialog.setConfirmText("确定");
                alertDialog.setCancelText("取消");
                alertDialog.show("是否删除？");
                alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int buttonClick) {
                        // Deletes the comment at the position captured when the delete dialog was
                        // opened.
                        delComment(list.get(position));
                    }
                });
            }
        });
        adapter = new MyIndexCommentAdapter(this, list);
        setBaseAdapter(adapter);
        View emptyView = View.inflate(getActivity(), R.layout.default_empty_comment_view, null);
        adapter.setEmptyView(emptyView);
        FooterView footerView = new FooterView();
        adapter.getLoadMoreModule().setLoadMoreView(footerView);
        // Image loading is paused while the list drags or settles and resumed when it goes idle.
        // The isRemoving checks keep Glide.with from being called on a fragment that is being
        // removed.
        item_recy.setAdapter(adapter);
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 当屏幕停止滚动，加载图片
                        if (sIsScrolling && !isRemoving()) {
                            Glide.with(NewsCommentFragment.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 由于用户的操作，屏幕产生惯性滑动，停止加载图片
                        sIsScrolling = true;
                        if (!isRemoving()) {
                            Glide.with(NewsCommentFragment.this).pauseRequests();
                        }
                        break;
                }
            }
        });
        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // Type 0 does nothing, type 4 opens PicDetail, and any other type opens
                // NewsDetail. Both screens get a NewsListItem with the comment's url, title, a
                // one-element image list holding titleImg, and contentId as the article id.
                switch (list.get(position).getType()) {
                    case 0:
                        break;
                    case 4:
                        Intent intent = new Intent(getActivity(), PicDetail.class);
                        List<String> picUrlList = new ArrayList<>();
                        NewsListItem item = new NewsListItem();
                        item.setUrl(list.get(position).getUrl());
                        item.setTitle(list.get(position).getTitle());
                        picUrlList.add(list.get(position).getTitleImg());
                        item.setImageList(picUrlList);
                        item.setArticle_Id(list.get(position).getContentId());
                        intent.putExtra("item", item);
                        startActivity(intent);
                        break;
                    default:
                        intent = new Intent(getActivity(), NewsDetail.class);
                        List<String> picUrl = new ArrayList<>();
                        NewsListItem item1 = new NewsListItem();
                        item1.setUrl(list.get(position).getUrl());
                        item1.setTitle(list.get(position).getTitle());
                        picUrl.add(list.get(position).getTitleImg());
                        item1.setImageList(picUrl);
                        item1.setArticle_Id(list.get(position).getContentId());
                        intent.putExtra("item", item1);
                        startActivity(intent);
                        break;
                }
            }
        });
        adapter.setOnDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // The row position goes to the dialog so its select listener can find the comment
                // again.
                dialog.show(getString(R.string.delete), position);
            }
        });
        adapter.setErrorClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int position) {
                // Tapping the error row retries the first-page load.
                getMainList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so coming back to the fragment does not refetch. A
        // placeholder row makes the size 1, so an earlier error or empty result is not retried
        // here.
        if (list.size() < 1) {
            getMainList();
        }
    }

    //初始化listview
    private void getMainList() {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            // With the network up, a lone error row is cleared before the request, so the list
            // does not keep showing the stale error while loading.
            if (list.size() == 1 && list.get(0).getItemType() == 6) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Always requests page 1 with 20 items, whatever the network check found.
        RequestCenter.getMyComment(mActivity, TodaysApplication.getInstance().getUser_2().getUserId(), 1, 20, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer<ListComment> jsonFromServer = (JsonFromServer<ListComment>) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        // A 200 reply replaces the whole list with this page and marks each
                        // comment as itemType 1, which is the regular row type.
                        totalPage = jsonFromServer.data.getTotalPage();
                        pageIndex = jsonFromServer.data.getCurrentPage();
                        list.clear();
                        for (int i = 0; i < jsonFromServer.data.getList().size(); i++) {
                            jsonFromServer.data.getList().get(i).setItemType(1);
                        }
                        list.addAll(jsonFromServer.data.getList());
                        adapter.notifyDataSetChanged();
                        break;
                    // 201 means no comments: the list becomes one itemType 0 placeholder row.
                    case 201:
                        list.clear();
                        Comment noContentComment = new Comment();
                        noContentComment.setItemType(0);
                        list.add(noContentComment);
                        adapter.notifyDataSetChanged();
                        break;
                    // Any other code shows the single itemType 6 error row, which retries on tap.
                    default:
                        list.clear();
                        Comment errorComment = new Comment();
                        errorComment.setItemType(6);
                        list.add(errorComment);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Ends the pull-down indicator whatever code came back.
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The error row replaces the list only when it is empty or holds a placeholder.
                // For example, with 25 comments loaded, a failed refresh keeps all 25 and only
                // signals the pull-down failure.
                if (list.size() == 0 || list.get(0).getItemType() == 0 || list.get(0).getItemType() == 6) {
                    list.clear();
                    Comment errorComment = new Comment();
                    errorComment.setItemType(6);
                    list.add(errorComment);
                    adapter.notifyDataSetChanged();
                }
                pullDownrefreshFailure();
            }
        });
    }

    //	删除评论
    private void delComment(Comment reply) {
        RequestCenter.delComment(getActivity(), reply.getCommentId(),
                TodaysApplication.getInstance().getUser_2().getUserId(), new DisposeDataListener() {
                    @Override
                    public void onSuccess(Headers headers, Object responseObj) {
                        // A null reply shows no toast and reloads nothing.
                        if (responseObj != null) {
                            JsonFromServer<String> jsonFromServer = (JsonFromServer<String>) responseObj;
                            if (jsonFromServer.code == 200) {
                                showToast(getString(R.string.delete_success));
                                // Reloading page 1 after a delete also resets pageIndex and
                                // totalPage from the fresh reply.
                                getMainList();
                            } else {
                                showToast(jsonFromServer.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast(getString(R.string.delete_failed));
                    }
                });
    }

    //下拉刷新
    @Override
    public void getPulldownData() {
        getMainList();
    }

    //上拉加载更多
    @Override
    public void getPullupData() {
        // Once the last page is loaded (for example, totalPage 3 and pageIndex 3), no request is
        // sent and load-more is ended after a 200 ms delay on handler.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            // pageIndex itself changes only when a 200 reply arrives, and then takes the server's
            // currentPage rather than this value.
            final int newPageIndex = pageIndex + 1;
            RequestCenter.getMyComment(mActivity, TodaysApplication.getInstance().getUser_2().getUserId(),
                    newPageIndex, 20, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Headers headers, Object responseObj) {
                            JsonFromServer<ListComment> jsonFromServer = (JsonFromServer<ListComment>) responseObj;
                            switch (jsonFromServer.code) {
                                case 200:
                                    totalPage = jsonFromServer.data.getTotalPage();
                                    pageIndex = jsonFromServer.data.getCurrentPage();
                                    for (int i = 0; i < jsonFromServer.data.getList().size(); i++) {
                                        jsonFromServer.data.getList().get(i).setItemType(1);
                                    }
                                    // Later pages are appended to the rows already shown, unlike
                                    // getMainList, which replaces them.
                                    list.addAll(jsonFromServer.data.getList());
                                    adapter.notifyDataSetChanged();
                                    refreshComplete();
                                    break;
                                // A non-200 reply leaves the list and pageIndex unchanged, so the
                                // next pull-up asks for the same page again.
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

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        // No automatic refresh: onResume starts the first load instead.
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered only when at least 20 rows are present, that is, after a full first
        // page. For example, 15 comments or a lone placeholder row give false.
        if (list.size() < 20) {
            return false;
        } else {
            return true;
        }
    }
}
