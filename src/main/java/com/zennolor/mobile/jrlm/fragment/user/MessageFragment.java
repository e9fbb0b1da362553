/*
 * Shows a message list that fills only when an EventBus event asks for it. The fragment registers
 * on the default bus in onCreate and unregisters in onDestroy. onMessageEvent runs on the main
 * thread and loads entries into the shared list behind MessageAdapter. Refresh and load-more are
 * turned off, so the pull handlers stay empty and the list changes only through events. A scroll
 * listener pauses Glide image requests while the list moves and resumes them once it stops.
 */
package com.zennolor.mobile.jrlm.fragment.user;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.adapter.user.MessageAdapter;
import com.zennolor.mobile.jrlm.entity.UserItem;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends PtrFragment {

    /**
     * Position taken from the fragment arguments, which incoming events must match. It stays -1
     * until onViewCreated reads it, and Bundle.getInt returns 0 if the "index" key is absent.
     */
    private int index = -1;
    private List<UserItem> list;
    private MessageAdapter adapter;

    /**
     * Set while a drag or fling is in progress, so that the idle state resumes Glide only after a
     * pause actually happened.
     */
    private boolean sIsScrolling;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        index = getArguments().getInt("index");

        list = new ArrayList<>();

        adapter = new MessageAdapter(this,list);

        setBaseAdapter(adapter);
        View emptyView = View.inflate(getActivity(),R.layout.default_empty_msg,null);
        adapter.setEmptyView(emptyView);

        // The footer is installed even though CanDoLoadMore returns false here.
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());

        item_recy.setAdapter(adapter);

        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // If it's dragging or settling
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    sIsScrolling = true;

                    // Glide is not touched while the fragment is being removed.
                    if (!isRemoving()){
                        Glide.with(MessageFragment.this).pauseRequests();
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (sIsScrolling && !isRemoving()){
                        Glide.with(MessageFragment.this).resumeRequests();
                    }

                    sIsScrolling = false;
                }
            }
        });

    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        return false;
    }

    @Override
    public void getPulldownData() {

    }

    @Override
    public void getPullupData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        // A private event must name this class, this index and the action "start". The empty-list
        // check means repeated start events load the entries only once. A non-private event only
        // redraws the rows, and only on a skin change.
        if (event.privateMsg){
            if (MessageFragment.class == event.clazz && event.index == index && event.name.equals("start")){
                if (list.size()<1) {
                    getMainList();
                }
            }
        }else {
            if (event.flag == MainActivity.SKIN_CHANGE) {
                // The adapter is created in onViewCreated, but the bus is registered earlier in
                // onCreate, so an event can arrive before the adapter exists.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills the list with locally built type-4 entries instead of making a request. item is added
     * four times and item6 and item1 once each, giving six rows. The adapter is then redrawn and
     * the refresh state is closed.
     */
    private void getMainList() {
        UserItem item = new UserItem();
        item.setItemType(4);
        item.setContent("回答了你的提问//一个演员的演技能烂到什么程度？");
        list.add(item);

        UserItem item6 = new UserItem();
        item6.setItemType(4);
        item6.setContent("赞了你的回答//多喝水？");
        list.add(item6);

        UserItem item1 = new UserItem();
        item1.setItemType(4);
        item1.setContent("回答了你的提问//一个演员的演技能烂到什么程度？我哪里知道啊，这么吓人的东西，不要告诉我好不好！");
        list.add(item1);

        list.add(item);
        list.add(item);
        list.add(item);

        adapter.notifyDataSetChanged();
        refreshComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
