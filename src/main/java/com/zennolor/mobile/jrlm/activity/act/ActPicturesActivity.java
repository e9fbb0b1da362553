/*
 * Shows the pictures of one activity in a four-column grid, built from a single comma-separated
 * string of image URLs passed in the "imgUrl" extra. Each URL is stored twice, as an ActPics item
 * that the adapter draws and as a plain string in imgUrls. Tapping a cell opens
 * ShowImageFromWebActivity with the whole URL list and the tapped position, so the viewer can page
 * through every picture from there.
 */
package com.zennolor.mobile.jrlm.activity.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.ShowImageFromWebActivity;
import com.zennolor.mobile.jrlm.adapter.act.ActPicturesAdapter;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Description:活动图片
 */

public class ActPicturesActivity extends AutoTextColorActivity {
    private RelativeLayout rl_back;
    private TextView title;
    private RecyclerView recy;
    private String imgUrl;
    /**
     * Backing list owned by the adapter; it is filled in place, so the same instance must stay
     * attached to the adapter.
     */
    private List<ActPics> list;
    /**
     * Parallel list of raw URLs in the same order as list, so a grid position is also a valid
     * index into this list.
     */
    private ArrayList<String> imgUrls;
    private ActPicturesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_pictures);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title = (TextView) findViewById(R.id.title);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.act_pics));
        // Read before splitting below; the grid is built only once, in onCreate.
        imgUrl = getIntent().getStringExtra("imgUrl");
        recy = (RecyclerView) findViewById(R.id.recy);
        list = new ArrayList<>();
        imgUrls = new ArrayList<>();
        adapter = new ActPicturesAdapter(this,list);
        recy.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this,4);
        recy.setLayoutManager(manager);
        HorizontalDividerItemDecoration mDivider = new HorizontalDividerItemDecoration.Builder(this)
                .color(SkinCompatResources.getColor(this,R.color.white_bg)).sizeResId(R.dimen.ptr_divider_20dp).build();
        recy.addItemDecoration(mDivider);
        // This local array shadows the imgUrls field, which is why the loop writes to
        // this.imgUrls. String.split drops trailing empty parts, so "a.jpg,b.jpg," yields two
        // cells, not three.
        String[] imgUrls = imgUrl.split(",");
        for (int i = 0; i < imgUrls.length; i++){
            ActPics actPics = new ActPics();
            actPics.setImgUrl(imgUrls[i]);
            list.add(actPics);
            this.imgUrls.add(imgUrls[i]);
        }
        // One refresh after the whole loop, because the adapter was attached while the list was
        // still empty.
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(ActPicturesActivity.this, ShowImageFromWebActivity.class);
                intent.putStringArrayListExtra("images", ActPicturesActivity.this.imgUrls);
                // For "a.jpg,b.jpg", tapping the second cell sends position 1 together with both
                // URLs.
                intent.putExtra("index",position);
                startActivity(intent);
            }
        });
    }
}
