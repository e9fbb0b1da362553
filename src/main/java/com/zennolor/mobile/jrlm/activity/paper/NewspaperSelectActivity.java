/*
 * Shows a list of publications that the caller passes as a JSON array in the "listString" extra,
 * and returns the index of the tapped entry to the caller. The extras are read once in initView,
 * and the parsed list feeds NewspaperSelectAdapter directly. A tap ends the screen with result
 * code PaperFragment.SELECT_RESULT and the tapped position, so the caller can map that position
 * back onto the array it serialized.
 */
package com.zennolor.mobile.jrlm.activity.paper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.adapter.paper.NewspaperSelectAdapter;
import com.zennolor.mobile.jrlm.entity.paper.NewspaperSelect;
import com.zennolor.mobile.jrlm.fragment.index.PaperFragment;

import java.util.List;

public class NewspaperSelectActivity extends AutoTextColorActivity {

    private RelativeLayout rl_back;
    private TextView title;
    private RecyclerView recy;
    private List<NewspaperSelect> mList;
    NewspaperSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper_select);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title);
        // If the "name" extra is absent, getStringExtra returns null and string concatenation
        // shows the text "null" after the prefix.
        title.setText("当前选择刊物 - " + getIntent().getStringExtra("name"));

        recy = (RecyclerView) findViewById(R.id.recy);
        // parseArray keeps the JSON array order, so the adapter position of an item equals its
        // index in the caller's array.
        mList = JSONObject.parseArray(getIntent().getStringExtra("listString"), NewspaperSelect.class);
        adapter = new NewspaperSelectAdapter(this, mList);
        recy.setLayoutManager(new LinearLayoutManager(this));
        recy.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // The caller must check for SELECT_RESULT rather than RESULT_OK, because that is
                // the only result code this screen sets.
                setResult(PaperFragment.SELECT_RESULT, intent);
                finish();
            }
        });

    }
}
