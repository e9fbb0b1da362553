/*
 * Shows a list of comments as a header block. The constructor copies the given comments into its
 * own list. initView inflates view_comment and sets up a vertical RecyclerView with a skin-aware
 * divider and a CommentAdapter over that list. Item clicks are forwarded to the listener given
 * through setOnCommentClickListener. setList replaces the contents of the same list instance that
 * the adapter was built with, then refreshes the adapter.
 */
package com.zennolor.mobile.jrlm.ui.detail;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.adapter.detail.CommentAdapter;
import com.zennolor.mobile.jrlm.entity.Comment;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HeadCommentView extends RelativeLayout {
    private Activity mContext;
    private RelativeLayout mRootView;
    private RecyclerView item_recy;
    /**
     * Passed to the adapter at construction; setList clears and refills this same instance rather
     * than assigning a new one.
     */
    List<Comment> list;
    private CommentAdapter adapter;
    private HorizontalDividerItemDecoration itemDecoration;
    private MyItemClickListener myItemClickListener;

    public HeadCommentView(Activity context, List<Comment> list) {
        this(context, null,list);
    }

    public HeadCommentView(Activity context, AttributeSet attrs, List<Comment> list) {
        this(context, attrs, 0,list);
    }

    public HeadCommentView(Activity context, AttributeSet attrs, int defStyleAttr, List<Comment> list) {

        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Copying means later changes to the caller's list do not change what is shown; a null
        // argument makes addAll throw.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = (RelativeLayout) inflater.inflate(R.layout.view_comment, this);
        item_recy = mRootView.findViewById(R.id.item_recy);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        item_recy.setLayoutManager(manager);
        adapter = new CommentAdapter(mContext, list);
        // The divider color is read through the skin library, so it follows the skin active when
        // the view is built.
        itemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .color(SkinCompatResources.getColor(mContext, R.color.gray_five))
                .sizeResId(R.dimen.ptr_divider_1dp)
                .build();
        item_recy.addItemDecoration(itemDecoration);
        item_recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v,int position) {
                // A listener must be set with setOnCommentClickListener before any item can be
                // clicked, because it is called without a null check.
                myItemClickListener.OnMyClick(v, position);
            }
        });
    }

    /**
     * Mutating the shared list and then calling notifyDataSetChanged keeps the adapter and the
     * data in step.
     */
    public void setList(List<Comment> comments) {
        this.list.clear();
        this.list.addAll(comments);
        adapter.notifyDataSetChanged();
    }

    public void setOnCommentClickListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }

    /**
     * Returns the internal list itself, so edits made through it are not shown until the adapter
     * is notified.
     */
    public List<Comment> getList() {
        return list;
    }
}
