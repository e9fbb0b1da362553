/*
 * Collects a question and submits it in one upload request. The question is a title, a body that
 * mixes text with inline images, optional labels and a required country. The photo button requests
 * camera and storage permissions and then shows a dialog whose gallery option inserts one
 * compressed picture into the editor. The label and country rows open chooser screens, and their
 * results are folded into labelId and countryId. On publish, checkData validates, a confirmation
 * dialog calls submitQue, and handleData splits the editor text into text/image pairs that are
 * sent as JSON together with the image paths. A progress dialog tracks the upload, and it shares
 * the stored Call with onDestroy for cancellation.
 */
package com.zennolor.mobile.jrlm.activity.ask;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.zennolor.mobile.jrlm.activity.user.ChoicePhoneCodeActivity;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.zennolor.mobile.jrlm.entity.ask.AskAddPhoto;
import com.zennolor.mobile.jrlm.entity.ask.Label;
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

public class AskActivity extends AutoTextColorActivity{
    private RelativeLayout rl_back;
    private TextView title;
    private TextView text_right;
    private EditText question;
    private PictureAndTextEditorView mEditText;
    /**
     * Labels last returned by ChoiceLabelActivity, handed back to it on the next open.
     */
    private ArrayList<Label> selectLabel;
    private TextView label;
    /**
     * Comma-joined label ids built in onActivityResult; null until a label result arrives, and
     * sent as is.
     */
    private String labelId;
    /**
     * Request code for the label chooser.
     */
    private static final int SELECT_LABEL=0x3E9;
    /**
     * Request code for the country chooser, which is also the result code onActivityResult
     * requires from it.
     */
    public static final int SELECT_COUNTRY=0x3EA;
    /**
     * Text/image segments rebuilt by handleData on every submit, then serialized to JSON.
     */
    private List<AskAddPhoto> list;
    private RelativeLayout rl_country;
    private TextView country;
    private ImageView photo;
    private TakePhotoDialog takePhoto;
    private Handler handler;
    private MyScrollView sv;
    private ProgressBarDialog dialog;
    private Call call;
    private RelativeLayout rl_label;
    /**
     * -1 means no country has been chosen; checkData blocks submission until a chooser result sets
     * an id of 0 or more.
     */
    private int countryId=-1;
    private AlertDialog alertDialog;
    /**
     * Result code (233) returned with the chosen countryId after the server answers 200.
     */
    public static final int SUCCESS=233;

    private String questionTitle;
    private String photoFile;
    /**
     * Image paths in the order they appear in the body, filled by handleData and sent as the
     * upload files.
     */
    private List<String> uploadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        rl_back = findViewById(R.id.rl_back);
        title = findViewById(R.id.title);
        text_right = findViewById(R.id.text_right);
        dialog =new ProgressBarDialog(this);
        // Cancelling the progress dialog aborts the running submission, and onFailure then shows
        // the cancel message.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.questions));
        text_right.setText(getString(R.string.publish));
        text_right.setVisibility(View.VISIBLE);
        alertDialog =new AlertDialog(this);
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setConfirmText(getString(R.string.comfirm));
        alertDialog.setCancelText(getString(R.string.cancel));
        alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int type) {
                submitQue();
            }
        });
        text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation appears only when the title and country checks pass; confirming
                // calls submitQue.
                if (checkData()){
                    alertDialog.show(getString(R.string.upload_confirm));
                }
            }
        });
        question = findViewById(R.id.question);
        mEditText = findViewById(R.id.edit_text);
        // In dark mode the editor's text and hint colours are replaced with night colours here.
        if (TodaysApplication.getInstance().isDark()){
            mEditText.setTextColor(getResources().getColor(R.color.black2_night));
            mEditText.setHintTextColor(getResources().getColor(R.color.gray_hint_night));
        }
        sv = (MyScrollView) findViewById(R.id.sv);
        list=new ArrayList<>();
        selectLabel =new ArrayList<>();
        rl_country = findViewById(R.id.rl_country);
        country = findViewById(R.id.country);
        rl_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent =new Intent();
                mIntent.setClass(AskActivity.this, ChoicePhoneCodeActivity.class);
                // Marks this screen as the caller of ChoicePhoneCodeActivity, through the ASK type
                // extra.
                mIntent.putExtra("type", ChoicePhoneCodeActivity.ASK);
                startActivityForResult(mIntent,SELECT_COUNTRY);
            }
        });
        rl_label = findViewById(R.id.rl_label);
        rl_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setClass(AskActivity.this,ChoiceLabelActivity.class);
                // The current selection is passed in so the chooser receives the earlier picks.
                intent.putExtra("selectLabel",selectLabel);
                startActivityForResult(intent,SELECT_LABEL);
            }
        });
        label = findViewById(R.id.label);
        photo = (ImageView) findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera and storage permission are requested; permissionAllowed then shows
                // the photo dialog.
                askForPermission(1, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        takePhoto =new TakePhotoDialog(this);
        takePhoto.setTakePhotoListener(new TakePhotoListener() {
            @Override
            public void onClick(int state) {
                // The two state values handled here map to takePhoto and choosePhoto; any other
                // state is ignored.
                switch (state){
                    case 2001:
                        takePhoto();
                        break;
                    case 2002:
                        choosePhoto();
                        break;
                }
            }
        });
        handler = new Handler();
        sv.addOnScrollListner(new MyScrollView.OnMyScrollListener() {
            @Override
            public void onScroll(MyScrollView view, int scrollY) {
                // Any scroll position below the top, or a scroll state of 1 below, closes the soft
                // keyboard.
                if (scrollY>0){
                    TextDetailUtils.closeKeybord(AskActivity.this);
                }
            }

            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollToTop() {

            }

            @Override
            public void onScrollStateChanged(MyScrollView view, int newState) {
                if (newState == 1) {
                    TextDetailUtils.closeKeybord(AskActivity.this);
                }
            }
        });
    }

    @Override
    public void permissionAllowed() {
        takePhoto.show();
    }

    private void takePhoto(){

    }

    private void choosePhoto(){
        String compressPath = getExternalCacheDir().getAbsolutePath() + "/picture_cache";
        File file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Single-select gallery with a camera entry. The pick is compressed into compressPath. The
        // camera output path keeps the part from the slash before "Android", e.g.
        // "/storage/emulated/0/Android/data/x/cache/picture_cache" becomes
        // "/Android/data/x/cache/picture_cache".
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(PicStyle.getPicStyle(AskActivity.this))
                .setPictureCropStyle(PicStyle.getCropStyle(AskActivity.this))
                .isWeChatStyle(false)
                .setPictureWindowAnimationStyle(PicStyle.getPicAnimation(this))
                .isWithVideoImage(false)
                .imageFormat(".png")
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .maxSelectNum(1)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 如果没有选择照片是否直接关闭PictureSelector
                .setRequestedOrientation(-1)// 屏幕方向
                .selectionMode( PictureConfig.SINGLE)
                .isSingleDirectReturn(true)// 单选模式下是否直接返回,PictureConfig.SINGLE模式下有效
                .previewImage(true)// 是否可预览图片
                .isCamera(true)
                .isZoomAnim(false)
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .isGif(false)// 是否显示gif图片
                .compressSavePath(compressPath)
                .setOutputCameraPath(compressPath.substring(compressPath.indexOf("Android") - 1))
                .openClickSound(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    // Each compressed pick is inserted into the editor by its compressed path;
                    // uncompressed picks are skipped.
                    for (LocalMedia media : result) {
                        if (media.isCompressed()) {
                            ActPics pics = new ActPics();
                            pics.setImgUrl(media.getCompressPath());
                            addImage(media.getCompressPath());
                        }
                    }
                }
                break;
            case SELECT_LABEL:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String labelName = "";
                        // Names are joined with spaces and ids with commas. Example: labels A (id
                        // 3) and B (id 7) give the text "A B" and labelId "3,7"; an empty
                        // selection gives "" for both.
                        selectLabel = (ArrayList<Label>) data.getSerializableExtra("selectLabel");
                        labelId="";
                        for (Label label : selectLabel) {
                            if (TextUtils.isEmpty(labelName)) {
                                labelName = label.getLabelName();
                                labelId=String.valueOf(label.getLabelId());
                            } else {
                                labelName += (" " + label.getLabelName());
                                labelId+=(","+label.getLabelId());
                            }
                        }
                        label.setText(labelName);
                    } else {
                        // A RESULT_OK without data clears the shown text but leaves labelId and
                        // selectLabel unchanged.
                        label.setText("");
                    }
                }
                break;
            case SELECT_COUNTRY:
                // Accepted only when the chooser returns SELECT_COUNTRY as its result code, not
                // RESULT_OK.
                if (resultCode==SELECT_COUNTRY){
                    if (data!=null){
                        String countryName = data.getStringExtra("countryName");
                        // Falls back to -1 when the extra is missing, which keeps checkData
                        // failing.
                        countryId=data.getIntExtra("countryId",-1);
                        country.setText(countryName);
                    }
                }
                break;
        }
    }

    private void addImage(String imgPath) {
        // Embeds the picture in the editor; its text then holds the path between ☆<img>☆ markers,
        // which handleData splits on.
        mEditText.insertBitmap(imgPath);
    }

    // 按图片占位符拆分正文，文字与其后的图片路径成对存放
    private void handleData(){
        uploadImg =new ArrayList<>();
        list.clear();
        String complete=mEditText.getText().toString();
        // String.split drops trailing empty pieces, so a body that ends right after a marker
        // leaves no empty last segment.
        String[] text = complete.split("☆<img>☆");
        // i advances by two per pair: even indexes hold text and odd indexes hold image paths.
        // Example: ["hi", "/a.png", "bye"] gives {hi, /a.png} and {bye}, with uploadImg [/a.png].
        for (int i=0;i<text.length;i++){
            String temp =text[i];
            AskAddPhoto photo =new AskAddPhoto();
            // A final text segment of exactly one character, such as a lone newline after the last
            // image, is not added.
            if (i==text.length-1&&temp.length()==1){
            }else{
                photo.setText(temp);
                i++;
                // The last text segment may have no image after it; it is still added, with text
                // only.
                if (i<text.length){
                    photo.setImg(text[i]);
                    uploadImg.add(text[i]);
                }
                list.add(photo);
            }
        }

    }

    private boolean checkData(){
        // The title is trimmed before the check, so input made only of whitespace counts as empty;
        // labels and body are not checked.
        questionTitle = question.getText().toString().trim();
        if (TextUtils.isEmpty(questionTitle)){
            showToast(getString(R.string.input_question));
            return false;
        }
        if (countryId<0){
            showToast(getString(R.string.plz_choice_country));
            return false;
        }
        return true;
    }

    private void submitQue(){
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // handleData must run first, because it rebuilds list and uploadImg, which both the JSON
        // and the request read.
        handleData();
        // list is serialized with fastjson into the segment JSON sent with the question.
        String jsonList=JSONObject.toJSONString(list);
        call = RequestCenter.askSubmitQue(this, questionTitle, countryId, jsonList, labelId, uploadImg, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers,Object responseObj) {
                if (dialog.isShowing()) {
                    dialog.closeDialog();
                }
                JsonFromServer msg =(JsonFromServer) responseObj;
                // 200 returns SUCCESS with countryId and closes; 203 closes without setting a
                // result; any other code only shows the message and keeps the form open.
                switch (msg.code){
                    case 200:
                        showToast(msg.msg);
                        Intent intent =new Intent();
                        intent.putExtra("countryId",countryId);
                        setResult(SUCCESS,intent);
                        finish();
                        break;
                    case 203:
                        showToast(msg.msg);
                        finish();
                        break;
                    default:
                        showToast(msg.msg);
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (dialog.isShowing()) {
                    dialog.closeDialog();
                }
                // reasonObj is cast to OkHttpException; error code -4 selects the cancel message,
                // and every other code the failure message.
                if (((OkHttpException) reasonObj).getEcode() != -4) {
                    showToast(getString(R.string.submit_que_failure));
                } else {
                    showToast(getString(R.string.submit_que_cancel));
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

    /**
     * Null yields an empty string; otherwise the text is trimmed and one newline is removed from
     * each end if present. Example: "  a  " gives "a".
     */
    private String cutString(String srcString){
        if (srcString==null){
            return "";
        }
        String resultString=srcString.trim();
        if(resultString.indexOf('\n')==0){
            resultString=resultString.substring(1);
        }
        if (resultString.length()>0){
            if(resultString.lastIndexOf('\n')==resultString.length()-1){
                resultString=resultString.substring(0,resultString.length()-1);
            }
        }else{
            resultString="";
        }
        return resultString;
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and cancels any unfinished submission before the activity is torn
        // down.
        if (dialog != null && dialog.isShowing()) {
            dialog.closeDialog();
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        super.onDestroy();
        // The upload cache is cleared after super.onDestroy, once the request above has been
        // cancelled.
        CleanCacheUtil.clearUploadCache(this);
    }
}
