/*
 * Lets the user pick up to nine photos into a four-column grid and upload them for the activity
 * given by the actId extra. onCreate seeds the adapter's shared list with one item whose URL is
 * empty, shown as the add button. Tapping that last item asks for storage permission and opens
 * PictureSelector. onActivityResult removes that item, appends the compressed picks, then puts it
 * back last. Publishing asks for confirmation, then actUploadImg sends each non-empty path as a
 * file while a progress dialog tracks upload progress. Cancelling that dialog, or destroying the
 * activity, cancels the stored Call.
 */
package com.zennolor.mobile.jrlm.activity.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.adapter.UploadPhotosAdapter;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.pic.GlideCacheEngine;
import com.zennolor.mobile.jrlm.pic.GlideEngine;
import com.zennolor.mobile.jrlm.pic.PicStyle;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.progress.ProgressBarDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.exception.OkHttpException;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.UploadProgressListener;

public class UploadPhotosActivity extends AutoTextColorActivity {
    /**
     * Result code (0x7D1, 2001) returned to the caller only after the server answers the upload
     * with code 200; leaving by the back button sets no result.
     */
    public static final int UPLOAD=0x7D1;

    private RelativeLayout rl_back;
    private TextView title;
    private TextView text_right;
    private RecyclerView recy;
    /**
     * Shared with the adapter: photo entries followed by the empty-URL add item, so every change
     * here must be followed by notifyDataSetChanged.
     */
    private List<ActPics> list;
    /**
     * Target id read from the "actId" intent extra, 0 when the extra is absent, and sent with
     * every upload.
     */
    private int actId;
    private UploadPhotosAdapter adapter;
    private ProgressBarDialog dialog;
    /**
     * Upload request in flight, kept so the progress dialog's cancel listener and onDestroy can
     * cancel it.
     */
    private Call call;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photos);
        dialog =new ProgressBarDialog(this);
        // Cancelling the progress dialog aborts the running upload; the request's onFailure then
        // picks between the cancel and failure messages.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (call!=null&&!call.isCanceled()){
                    call.cancel();
                }
            }
        });
        rl_back= findViewById(R.id.rl_back);
        title = findViewById(R.id.title);
        text_right = findViewById(R.id.text_right);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.upload_photo));
        text_right.setText(getString(R.string.publish));
        text_right.setVisibility(View.VISIBLE);
        alertDialog =new AlertDialog(this);
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setConfirmText(getString(R.string.comfirm));
        alertDialog.setCancelText(getString(R.string.cancel));
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int type) {
                actUploadImg();
            }
        });
        text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than one item means at least one photo besides the add item; with only the
                // add item, or when not logged in, the tap does nothing.
                if (list.size() > 1 && isLogin()) {
                    alertDialog.show(getString(R.string.upload_confirm));
                }
            }
        });
        actId =getIntent().getIntExtra("actId",0);
        recy = findViewById(R.id.recy);
        list =new ArrayList<>();
        adapter =new UploadPhotosAdapter(this,list);
        recy.setAdapter(adapter);
        recy.setLayoutManager(new GridLayoutManager(this,4));
        HorizontalDividerItemDecoration divider=new HorizontalDividerItemDecoration.Builder(this)
                .color(SkinCompatResources.getColor(this, R.color.white_bg))
                .sizeResId(R.dimen.ptr_divider_20dp)
                .build();
        recy.addItemDecoration(divider);
        // 空地址项作为末尾的添加按钮
        ActPics pics =new ActPics();
        pics.setImgUrl("");
        list.add(pics);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A size of 10 means nine photos plus the add item, so the picker stays closed.
                // Otherwise only a tap on the last position, the add item, opens it. Example: 3
                // photos give size 4, and tapping position 3 asks for storage permission.
                if (list.size() <10) {
                    if (position == list.size() - 1) {
                        askForPermission(1,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        });
        adapter.setDeleteListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View view, int postion) {
                // Removes the tapped entry by adapter position and redraws the whole grid, which
                // also frees a slot for the next pick.
                list.remove(postion);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void permissionAllowed() {
        // Reached through the storage permission request made in the item click; opens the gallery
        // picker.
        selectPic();
    }

    private void selectPic() {
        // Compressed copies are written into this folder, which is created on first use.
        String compressPath = getExternalCacheDir().getAbsolutePath() + "/picture_cache";
        File file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // maxSelectNum is 10 minus the list size, because the list includes the placeholder. For
        // example, 3 photos plus the placeholder gives 10 - 4 = 6 more. The camera output path is
        // cut from the slash before "Android":
        // "/storage/emulated/0/Android/data/x/cache/picture_cache" becomes
        // "/Android/data/x/cache/picture_cache". A cache path without "Android" is kept whole.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(PicStyle.getPicStyle(UploadPhotosActivity.this))
                .setPictureCropStyle(PicStyle.getCropStyle(UploadPhotosActivity.this))
                .isWeChatStyle(false)
                .setPictureWindowAnimationStyle(PicStyle.getPicAnimation(this))
                .isWithVideoImage(false)
                .imageFormat(".png")
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .maxSelectNum(10-list.size())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 如果没有选择照片是否直接关闭PictureSelector
                .setRequestedOrientation(-1)// 屏幕方向
                .selectionMode( PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)// 单选模式下是否直接返回,PictureConfig.SINGLE模式下有效
                .previewImage(true)// 是否可预览图片
                .isCamera(false)
                .isZoomAnim(false)
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .isGif(false)// 是否显示gif图片
                .compressSavePath(compressPath)
                .setOutputCameraPath(compressPath.substring(Math.max(compressPath.indexOf("Android") - 1, 0)))
                .openClickSound(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == PictureConfig.CHOOSE_REQUEST){
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // The add item is taken off before appending so that it ends up last again; the
                // size check skips removal on an empty list.
                if (list.size() > 0) {
                    list.remove(list.size() - 1);
                }
                for (LocalMedia media : result) {
                    // Only picks that carry a compressed copy are kept, stored by their compressed
                    // path; any other pick is dropped.
                    if (media.isCompressed()) {
                        ActPics pics = new ActPics();
                        pics.setImgUrl(media.getCompressPath());
                        list.add(pics);
                    }
                }
                // Re-append the add item after the new photos so the grid still ends with it.
                ActPics pics = new ActPics();
                pics.setImgUrl("");
                list.add(pics);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void actUploadImg(){
        // Guarded so the dialog is not shown a second time if it is already up.
        if (!dialog.isShowing()){
            dialog.show();
        }
        // Skips the add item and any other empty URL, so only real photo files are sent. Example:
        // [a.png, b.png, ""] gives two files.
        List<File> list2=new ArrayList<>();
        for (ActPics pics:list) {
            if (!TextUtils.isEmpty(pics.getImgUrl())){
                list2.add(new File(pics.getImgUrl()));
            }
        }
        // The returned Call is stored for cancellation, and both callbacks close the progress
        // dialog before acting on the result.
        call = RequestCenter.actUploadImg(this, actId, list2, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers,Object responseObj) {
                if (dialog.isShowing()){
                    dialog.closeDialog();
                }
                JsonFromServer msg =(JsonFromServer) responseObj;
                // Any code other than 200 only shows the server message and keeps the screen open;
                // 200 also returns UPLOAD and closes.
                if (msg.code != 200) {
                    showToast(msg.msg);
                } else {
                    showToast(msg.msg);
                    setResult(UPLOAD);
                    finish();
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                if (dialog.isShowing()){
                    dialog.closeDialog();
                }
                // reasonObj is cast to OkHttpException; error code -4 selects the cancel message,
                // and every other code the generic failure message.
                if (((OkHttpException) reasonObj).getEcode() != -4) {
                    showToast(getString(R.string.upload_failed));
                } else {
                    showToast(getString(R.string.upload_cancel));
                }
            }
        }, new UploadProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and cancels any unfinished upload before the activity is torn down, so
        // no request keeps running after the screen is gone.
        if (dialog.isShowing()) {
            dialog.closeDialog();
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        super.onDestroy();
    }
}
