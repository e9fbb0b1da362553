/*
 * Lets the user compose an answer, mixing text and picked images in a PictureAndTextEditorView,
 * for the question id passed in the intent. The photo icon asks for camera and storage permission,
 * and permissionAllowed shows a chooser whose gallery option inserts each compressed picked image
 * into the editor as a file path. The right-hand action runs checkData, which splits the editor
 * text into text/image segments (list and uploadImg) and needs at least 5 trimmed text characters.
 * Confirming the alert calls insAnswer, which uploads the JSON segments, image paths and a title
 * of up to 30 characters while a cancellable progress dialog is shown. onDestroy closes the
 * dialog, cancels any pending call and clears the upload cache.
 */
package com.zennolor.mobile.jrlm.activity.ask;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.zennolor.mobile.jrlm.entity.ask.AskAddPhoto;
import com.zennolor.mobile.jrlm.listener.TakePhotoListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.pic.GlideCacheEngine;
import com.zennolor.mobile.jrlm.pic.GlideEngine;
import com.zennolor.mobile.jrlm.pic.PicStyle;
import com.zennolor.mobile.jrlm.ui.AlertDialog;
import com.zennolor.mobile.jrlm.ui.MyScrollView;
import com.zennolor.mobile.jrlm.ui.PictureAndTextEditorView;
import com.zennolor.mobile.jrlm.ui.TakePhotoDialog;
import com.zennolor.mobile.jrlm.ui.progress.ProgressBarDialog;
import com.zennolor.mobile.jrlm.util.CleanCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.exception.OkHttpException;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.UploadProgressListener;
import spa.lyh.cn.lib_utils.TextDetailUtils;

public class WriteAnswerActivity extends AutoTextColorActivity {


    private PictureAndTextEditorView mEditText;
    private RelativeLayout rl_cancel;
    private MyScrollView sv;
    private TakePhotoDialog takePhoto;
    private ImageView photo;
    private TextView text_right;
    /**
     * Read from the intent; it is 0 when the caller passed no "questionId".
     */
    private int questionId;
    private int index;
    private ProgressBarDialog dialog;
    private AlertDialog alertDialog;
    /**
     * The in-flight upload, kept so the dialog's cancel listener and onDestroy can abort it.
     */
    private Call call;
    /**
     * 回答内容，按文字和图片分段
     */
    private List<AskAddPhoto> list;
    /**
     * 回答标题
     */
    private String answerTitle="";
    /**
     * 需要上传的图片列表
     */
    private List<String> uploadImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_answer);
        rl_cancel=(RelativeLayout) findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditText=(PictureAndTextEditorView) findViewById(R.id.edit_text);
        if (TodaysApplication.getInstance().isDark()) {
            mEditText.setTextColor(getResources().getColor(R.color.black2_night));
            mEditText.setHintTextColor(getResources().getColor(R.color.gray_hint_night));
        }
        sv= (MyScrollView) findViewById(R.id.sv);
        text_right=(TextView) findViewById(R.id.text_right);
        questionId=getIntent().getIntExtra("questionId",0);
        index=getIntent().getIntExtra("index",0);

        list=new ArrayList<>();
        dialog = new ProgressBarDialog(this);
        // Cancelling the progress dialog also cancels the pending upload request, if one has not
        // already been cancelled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(call!=null&&!call.isCanceled()){
                    call.cancel();
                }

            }
        });
        alertDialog=new AlertDialog(this);
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setConfirmText(getString(R.string.comfirm));
        alertDialog.setCancelText(getString(R.string.cancel));
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int aId) {//设置确定的回调
                // insAnswer uses list, uploadImg and answerTitle as built by the checkData call
                // that led to this alert, so checkData must run before it.
                insAnswer();
            }
        });
        text_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // checkData rebuilds the segments from the current editor text on every tap, and
                // the alert appears only when the length check passes.
                if(checkData())
                    alertDialog.show(getString(R.string.upload_confirm));
            }
        });
        sv.addOnScrollListner(new MyScrollView.OnMyScrollListener() {
            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollToTop() {

            }

            @Override
            public void onScroll(MyScrollView scrollView, int scrollY) {
                // Any scroll with a positive offset, and a scroll-state change to state 1, closes
                // the soft keyboard.
                if(scrollY>0)
                TextDetailUtils.closeKeybord(WriteAnswerActivity.this);
            }

            @Override
            public void onScrollStateChanged(MyScrollView scrollView, int scrollState) {
                if(scrollState==1) {
                    TextDetailUtils.closeKeybord(WriteAnswerActivity.this);
                }
            }
        });

        photo=(ImageView)findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; permissionAllowed, below, shows the photo chooser.
                askForPermission(1,"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE");
            }
        });



        takePhoto=new TakePhotoDialog(this);

        takePhoto.setTakePhotoListener(new TakePhotoListener() {
            @Override
            public void onClick(int aId) {
                // The chooser is dismissed after either handled choice; any other id leaves it
                // open.
                switch (aId){
                    case 2002:
                        choosePhoto();
                        takePhoto.dismiss();
                        break;
                    case 2001:
                        takePhoto();
                        takePhoto.dismiss();
                        break;
                }
            }
        });
    }
    @Override
    public void permissionAllowed(){
        takePhoto.show();
    }
    private void takePhoto(){


    }
    private void choosePhoto(){
        // Compressed output and camera shots go into a "picture_cache" folder under the external
        // cache directory, which is created when missing.
        String cachePath=getExternalCacheDir().getAbsolutePath()+"/picture_cache";
        File file=new File(cachePath);
        if(!file.exists()){
            file.mkdirs();
        }
        // Single selection: both minimum and maximum are 1. Images only, no GIFs, compressed into
        // cachePath, with camera capture offered inside the picker. The result returns to
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(WriteAnswerActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(PicStyle.getPicStyle(this))
                .setPictureCropStyle(PicStyle.getCropStyle(this))
                .isWeChatStyle(false)
                .setPictureWindowAnimationStyle(PicStyle.getPicAnimation(this))
                .isWithVideoImage(false)
                .imageFormat(".png")
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .selectionMode(1)
                .isSingleDirectReturn( true)
                .previewImage(true)
                .isCamera( true)
                .isZoomAnim( false)
                .compress(true)
                .synOrAsy(false)
                .isGif( false)
                .compressSavePath(cachePath)
                .setOutputCameraPath(cachePath.substring(cachePath.indexOf("Android")-1))
                .openClickSound( false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for(LocalMedia localMedia:selectList) {
                        // Only compressed items are inserted, using their compressed path;
                        // uncompressed selections are skipped.
                        if (localMedia.isCompressed()) {
                            ActPics actPics = new ActPics();
                            actPics.setImgUrl(localMedia.getCompressPath());
                            addImage(localMedia.getCompressPath());

                        }
                    }
                    break;

            }
        }
    }
    private void addImage(final String bitmapStr) {
        mEditText.insertBitmap(bitmapStr);
    }
    private void handleData(){

        answerTitle="";
        list.clear();
        // Even indices are text and odd indices are image paths. For example,
        // "Hello☆<img>☆/a.png☆<img>☆world" splits into ["Hello", "/a.png", "world"], giving
        // segments {Hello, /a.png} and {world}, with answerTitle "Helloworld". String.split drops
        // trailing empty strings, so text ending in a marker still pairs correctly.
        String[] datas=mEditText.getText().toString().split("☆<img>☆");
        uploadImg=new ArrayList<>();
        int i=0;
        while(i<datas.length){
            AskAddPhoto askAddPhoto=new AskAddPhoto();
            String text=datas[i];
            askAddPhoto.setText(text);
            // The title joins the trimmed text segments with no separator, so image paths never
            // count toward its length.
            answerTitle=answerTitle+text.trim();
            i++;
            if(i<datas.length) {
                askAddPhoto.setImg(datas[i]);
                uploadImg.add(datas[i]);
            }
            list.add(askAddPhoto);
            i++;

        }
    }
    private boolean checkData(){
        handleData();
        // Fewer than 5 text characters rejects the answer; for example, "Hi" plus an image gives
        // length 2.
        if(answerTitle.length()<5){
            showToast("回答字数必须大于5");
            return false;
        }
        return true;
    }
    private void insAnswer(){
        if(!dialog.isShowing()){
            dialog.show();
        }
        // The segment list is sent as a JSON array (fastjson), while image paths travel separately
        // in uploadImg.
        String content= JSONObject.toJSONString(list);
        // The title is cut to its first 30 characters. This changes the field, but checkData
        // rebuilds it before the next upload.
        if(answerTitle.length()>30){
            answerTitle=answerTitle.substring(0,30);
        }
        call = RequestCenter.insAnswer(this, questionId, content, uploadImg, answerTitle, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if(dialog.isShowing()){
                    dialog.closeDialog();
                }
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // Code 200 returns RESULT_OK to the caller and closes the screen. Code 203 closes
                // it without setting a result. Any other code only shows the message and keeps the
                // draft open for another attempt.
                switch (jsonFromServer.code) {
                    case 200:showToast(jsonFromServer.msg);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 203: showToast(jsonFromServer.msg);
                        finish();
                        break;
                    default:showToast(jsonFromServer.msg);

                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if(dialog.isShowing()){
                    dialog.closeDialog();
                }
                // The failure object is cast to OkHttpException; error code -4 gets its own
                // message, and all other errors get the generic failure message.
                if(((OkHttpException)reasonObj).getEcode()==-4){
                    showToast(getString(R.string.submit_que_cancel));
                }else {
                    showToast(getString(R.string.submit_que_failure));
                }

            }
        }, new UploadProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is pushed only while the dialog is showing, so updates arriving after
                // it closes are dropped.
                if(dialog!=null&&dialog.isShowing()){
                    dialog.setProgress(progress);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is destroyed so its window is not left
        // attached. The pending call is cancelled so its callbacks do not act on a finished
        // screen.
        if(dialog.isShowing()){
            dialog.closeDialog();
        }
        if(call!=null&&!call.isCanceled()){
            call.cancel();
        }
        super.onDestroy();
        //清除上传时功能的缓存
        CleanCacheUtil.clearUploadCache(this);
    }
}
