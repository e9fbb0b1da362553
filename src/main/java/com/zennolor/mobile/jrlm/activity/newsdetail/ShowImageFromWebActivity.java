/*
 * Full-screen pager over the image URLs passed in the "images" extra, opening at the "index" extra
 * and showing a 1-based "current/total" indicator. The save button asks for storage permission.
 * Once it is granted, the image on screen is downloaded to the Download folder. Tapping any image
 * closes the screen with a zoom-out exit animation.
 */
package com.zennolor.mobile.jrlm.activity.newsdetail;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.BaseActivity;
import com.zennolor.mobile.jrlm.adapter.PhotoPagerAdapter;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import java.util.ArrayList;

import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;

/**
 * 显示网络图片的界面
 **/
public class ShowImageFromWebActivity extends BaseActivity {

    private ViewPager vpImageBrowser;
    private TextView tvImageIndex, tvSave;
    private PhotoPagerAdapter photoPagerAdapter;

    //当前页数
    private int currentIndex;
    /**
     * Read in initData. currentIndex indexes into it and follows the pager.
     */
    private ArrayList<String> imgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_from_web);
        // initView must run first, because initData writes to tvImageIndex.
        initView();
        initData();
    }

    private void initView() {
        vpImageBrowser = findViewById(R.id.vp_image_browser);
        tvImageIndex = findViewById(R.id.tv_image_index);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving starts only through the permission flow, with request code 1.
                askForPermission(1,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public void permissionAllowed() {
        tvSave.setEnabled(false);
        //保存路径
        String savePath=Environment.getExternalStorageDirectory() + "/Download/";
        Object downLoadTask = RequestCenter.downloadFile(this,imgUrls.get(currentIndex),savePath,new DisposeDownloadListener(){
            @Override
            public void onProgress(boolean isRunning, int progress, String fileName, String filePath){
            }

            @Override
            public void onSuccess(String fileName,String filePath){
                showToast(getString(R.string.save_success));
                tvSave.setEnabled(true);
            }

            @Override
            public void onFailure(Object object){
                showToast(getString(R.string.save_wrong));
                tvSave.setEnabled(true);
            }
        });
        // A null return from downloadFile is reported through sendCustomERROE along with the image
        // URL.
        if (downLoadTask == null) sendCustomERROE("新闻详情页url："+imgUrls.get(currentIndex));
    }

    private void initData() {
        imgUrls  = getIntent().getStringArrayListExtra("images");
        currentIndex = getIntent().getIntExtra("index", 0);
        // The indicator is 1-based: starting at index 0 of 5 images shows "1/5".
        tvImageIndex.setText(String.valueOf((currentIndex+1) +"/"+imgUrls.size()));

        photoPagerAdapter = new PhotoPagerAdapter(this,imgUrls,false);
        vpImageBrowser.setAdapter(photoPagerAdapter);
        photoPagerAdapter.setOnImgClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                finish();
            }
        });

        // The total is captured once, because the URL list does not change while the screen is
        // open.
        final int size = imgUrls.size();
        vpImageBrowser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                tvImageIndex.setText(String.valueOf((currentIndex+1) +"/"+size));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Jumps to the requested start image. The indicator was already set for it above.
        vpImageBrowser.setCurrentItem(currentIndex);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a zoom-out animation.
        overridePendingTransition(0, R.anim.zoomout);
    }
}
