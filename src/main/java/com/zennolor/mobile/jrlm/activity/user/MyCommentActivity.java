/*
 * Shows the current user's own comments in a pull-to-refresh list, ten per page, and lets the user
 * open the commented article or delete a comment. Pull-down calls getAllComment to reload page
 * one, and pull-up requests pageIndex + 1 and appends it. Both paths pass server comments through
 * handleData, which marks them item type 1 and colours the replied user's name. The shared list
 * starts with one item-type-0 placeholder from setDefault, which the adapter shows until real data
 * replaces it. The adapter reads this same list instance, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.zennolor.mobile.jrlm.adapter.MyCommentAdapter;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.entity.JsonFromServer;
import com.zennolor.mobile.jrlm.entity.ListComment;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCommentActivity extends PtrActivity {

    private RelativeLayout rl_back;
    private TextView title;
    private List<Comment> list;
    private MyCommentAdapter adapter;
    /**
     * Last page loaded, taken from the server's currentPage rather than counted locally;
     * getPullupData compares it with totalPage.
     */
    private int pageIndex = 1;
    private int totalCount;
    private int totalPage;
    /**
     * True from drag or settle until idle, so Glide is resumed only after this listener has paused
     * it.
     */
    private boolean sIsScrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        statusBar = findViewById(R.id.status_bar);
        // Sizes the status bar view to the device's real status bar height before setTranslucent
        // applies it.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CnsCommonUtil.getStatusBarHeight(this));
        setTranslucent(this, statusBar, Params);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCommentActivity.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.my_comment));
        list = new ArrayList<>();
        // The list must hold the placeholder before the adapter is built, so the first frame shows
        // the type-0 row instead of an empty list.
        setDefault();
        adapter = new MyCommentAdapter(this, list);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        // Drops the current divider decoration before building a white 5dp one; without this, both
        // dividers would be drawn between rows.
        item_recy.removeItemDecoration(itemDecoration);
        itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.white))
                .sizeResId(R.dimen.ptr_divider_5dp)
                .build();
        item_recy.setLayoutManager(new LinearLayoutManager(this));
        item_recy.addItemDecoration(itemDecoration);
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list moves and resumes once it stops, so rows
                // scrolled past quickly do not start loads.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        Glide.with(MyCommentActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling) {
                            Glide.with(MyCommentActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, final int position) {
                // Branches on the comment's getType: 0 does nothing, 4 opens PicDetail, and any
                // other value opens NewsDetail. Both screens get a NewsListItem built from the
                // comment's url, title, content id and a one-element image list holding the title
                // image.
                switch (list.get(position).getType()) {
                    case 0:
                        break;
                    case 4:
                        Intent intent = new Intent(MyCommentActivity.this, PicDetail.class);
                        List<String> imageList = new ArrayList<>();
                        NewsListItem item = new NewsListItem();
                        item.setUrl(list.get(position).getUrl());
                        item.setTitle(list.get(position).getTitle());
                        imageList.add(list.get(position).getTitleImg());
                        item.setImageList(imageList);
                        item.setArticle_Id(list.get(position).getContentId());
                        intent.putExtra("item", item);
                        startActivity(intent);
                        break;
                    default:
                        Intent intent1 = new Intent(MyCommentActivity.this, NewsDetail.class);
                        List<String> imageList1 = new ArrayList<>();
                        NewsListItem item1 = new NewsListItem();
                        item1.setUrl(list.get(position).getUrl());
                        item1.setTitle(list.get(position).getTitle());
                        imageList1.add(list.get(position).getTitleImg());
                        item1.setImageList(imageList1);
                        item1.setArticle_Id(list.get(position).getContentId());
                        intent1.putExtra("item", item1);
                        startActivity(intent1);
                        break;
                }
            }
        });
        adapter.setOnDeleteClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, final int position) {
                AlertDialog alertDialog = new AlertDialog(MyCommentActivity.this);
                alertDialog.setTitle("提示");
                alertDialog.setConfirmText("确定");
                alertDialog.setCancelText("取消");
                alertDialog.show("是否删除？");
                // Only the confirm button triggers deletion; the position is the one captured when
                // the delete icon was tapped.
                alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(int ResId) {
                        delComment(list.get(position));
                    }
                });
            }
        });
    }

    /**
     * Loads page 1 and replaces the whole list. Code 201 falls back to the placeholder and
     * shows the server message. Any other non-200 code leaves the list as it was. refreshComplete
     * runs for every successful response, whatever the code.
     */
    private void getAllComment() {
        // Always asks for page 1 with page size 10 for the logged-in user, so a refresh discards
        // any later pages already appended.
        RequestCenter.getMyComment(TodaysApplication.getInstance().getUser_2().userId, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JsonFromServer<ListComment> json = (JsonFromServer<ListComment>) responseObj;
                switch (json.code) {
                    case 200:
                        ListComment comment = json.data;
                        totalCount = comment.getTotalCount();
                        totalPage = comment.getTotalPage();
                        // The server's currentPage becomes the base for the next pull-up, which
                        // then asks for currentPage + 1.
                        pageIndex = comment.getCurrentPage();
                        // Clearing here, after the response arrives, keeps the old rows visible
                        // during the request and removes the placeholder before the real comments
                        // are added.
                        list.clear();
                        handleData(comment.getList());
                        adapter.notifyDataSetChanged();
                        break;
                    case 201:
                        setDefault();
                        adapter.notifyDataSetChanged();
                        showToast(json.msg);
                        break;
                    default:
                        break;
                }
                refreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request leaves the list unchanged and only ends the pull-down state as
                // failed.
                pullDownrefreshFailure();
            }
        });
    }

    private void delComment(final Comment comment) {
        RequestCenter.delComment(MyCommentActivity.this, comment.getCommentId(), TodaysApplication.getInstance().getUser_2().userId, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // A null response produces no toast and no reload.
                if (responseObj != null) {
                    JsonFromServer<String> jsonFromServer = (JsonFromServer<String>) responseObj;
                    if (jsonFromServer.code == 200) {
                        showToast("删除成功");
                        // After a successful delete the whole list reloads from page one, instead
                        // of the row being removed locally, so the paging counters match the
                        // server again.
                        DoRefresh();
                    } else {
                        showToast(jsonFromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("删除失败");
            }
        });
    }

    @Override
    public void getPulldownData() {
        getAllComment();
    }

    @Override
    public void getPullupData() {
        // Example: with totalPage 3, pageIndex 3 ends paging after a 200 ms delay without a
        // request, while pageIndex 2 requests page 3.
        if (pageIndex == totalPage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUprefreshEnd();
                }
            }, 200);
        } else {
            int page = pageIndex + 1;
            RequestCenter.getMyComment(TodaysApplication.getInstance().getUser_2().userId, page, 10, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JsonFromServer<ListComment> json = (JsonFromServer<ListComment>) responseObj;
                    switch (json.code) {
                        case 200:
                            ListComment comment = json.data;
                            totalCount = comment.getTotalCount();
                            totalPage = comment.getTotalPage();
                            pageIndex = comment.getCurrentPage();
                            // No clear here, so the new page is appended after the rows already
                            // shown.
                            handleData(comment.getList());
                            adapter.notifyDataSetChanged();
                            refreshComplete();
                            break;
                        default:
                            // Unlike refresh, every non-200 code, 201 included, is reported as a
                            // pull-up failure and the list is left as it is.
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
    public boolean CanDoLoadMore() {
        // Ten is the page size, so a first page with fewer than ten comments, or the single
        // placeholder row, disables load-more.
        return list.size() >= 10;
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return true;
    }

    /**
     * Also used when the server answers 201, so an empty result shows the placeholder row instead
     * of stale comments.
     */
    public void setDefault() {
        list.clear();
        Comment nn = new Comment();
        nn.setItemType(0);
        list.add(nn);
    }

    // Highlights the replied user's name inside each comment text
    private void handleData(List<Comment> commentList) {
        // Comments are changed in place: each gets item type 1 and its styled text before being
        // appended to the shared list.
        List<Comment> mList = new ArrayList<Comment>();
        for (int i = 0; i < commentList.size(); i++) {
            String keyWord = commentList.get(i).getReplayUserName();
            SpannableStringBuilder builder = new SpannableStringBuilder(commentList.get(i).getCommentContent());
            // An empty reply name skips highlighting, but the comment is still added with its
            // plain text in a builder.
            if (!keyWord.equals("")) {
                // Pattern.quote makes the name match literally, so characters such as '.' or '('
                // in a name are not read as regex syntax.
                Pattern p = Pattern.compile(Pattern.quote(keyWord));
                Matcher m = p.matcher(commentList.get(i).getCommentContent());
                while (m.find()) {
                    ForegroundColorSpan mSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
                    // Each literal match has the name's length, so the span ends at start plus
                    // that length. For "to Ann: hi Ann" with name "Ann", this colours [3,6) and
                    // [11,14).
                    builder.setSpan(mSpan, m.start(), m.start() + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            commentList.get(i).setItemType(1);
            commentList.get(i).builder = builder;
            mList.add(commentList.get(i));
        }
        list.addAll(mList);
    }
}
