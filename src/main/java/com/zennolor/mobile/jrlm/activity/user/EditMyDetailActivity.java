/*
 * Lets the signed-in user change their nickname and avatar, using the user object held by
 * TodaysApplication as the source and sink of profile data. The save button sends the trimmed
 * nickname through RequestCenter.modifyNickname and, on a 200 reply, writes it back into the
 * shared user. Tapping the avatar area asks for camera and storage permission, and
 * permissionAllowed then opens a dialog whose gallery choice starts PictureSelector. The cropped,
 * compressed image comes back through onActivityResult and is uploaded, and the URL the server
 * returns replaces the stored avatar. Two flags record which edits succeeded, and onBackPressed
 * turns them into the result code for the caller.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.fragment.index.MyFragment;
import com.zennolor.mobile.jrlm.listener.TakePhotoListener;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.pic.GlideCacheEngine;
import com.zennolor.mobile.jrlm.pic.GlideEngine;
import com.zennolor.mobile.jrlm.pic.PicStyle;
import com.zennolor.mobile.jrlm.ui.SkinCompatCircleImageView;
import com.zennolor.mobile.jrlm.ui.TakePhotoDialog;
import com.zennolor.mobile.jrlm.util.GlideOption;

import java.io.File;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

public class EditMyDetailActivity extends AutoTextColorActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView title;
    private RelativeLayout head_area;
    private TextView user_name;
    private EditText et_nick_name;
    private EditText et_intrduce;
    private ImageView vip;
    private SkinCompatCircleImageView user_head;
    private TextView text_right;
    /**
     * Both flags are set only inside successful server callbacks, and onBackPressed reads them to
     * choose the result code.
     */
    private boolean isEditPic,isEditInfo;
    /**
     * Created first in initView so the listener can be attached below; it is shown only from
     * permissionAllowed.
     */
    private TakePhotoDialog dialog;
    private RelativeLayout rl_intrduce;
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_detail);
        initView();
    }

    private void initView() {
        dialog=new TakePhotoDialog(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        text_right = (TextView) findViewById(R.id.text_right);
        text_right.setOnClickListener(this);
        text_right.setVisibility(View.VISIBLE);
        text_right.setText(getString(R.string.save));
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_data));
        head_area = (RelativeLayout) findViewById(R.id.head_area);
        head_area.setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_name);
        // The header label and the nickname field both start from the stored name, but the header
        // changes only after a successful save.
        user_name.setText(TodaysApplication.getInstance().getUser_2().getUserName());
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);
        et_nick_name.setText(TodaysApplication.getInstance().getUser_2().getUserName());
        et_intrduce = (EditText) findViewById(R.id.et_intrduce);
        et_intrduce.setText(TodaysApplication.getInstance().getUser_2().getDescribe());
        // vip is looked up only for VIP users, so for anyone else the field stays null.
        if (TodaysApplication.getInstance().getUser_2().isASKVip()){
            vip = (ImageView) findViewById(R.id.vip);
            vip.setVisibility(View.VISIBLE);
        }
        user_head = (SkinCompatCircleImageView) findViewById(R.id.user_head);
        // The avatar is fetched only when an image URL exists, otherwise the layout default stays.
        // The bitmap arrives later through the CustomTarget.
        if(!TextUtils.isEmpty(TodaysApplication.getInstance().getUser_2().getUserImge())){
            ImageLoadUtil.getImageBitmap(this, TodaysApplication.getInstance().getUser_2().getUserImge(), GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    user_head.setImageBitmap(resource);
                }
            });
        }
        rl_intrduce = (RelativeLayout) findViewById(R.id.rl_intrduce);
        line = findViewById(R.id.line);
        // The introduction row and its divider are hidden, so et_intrduce is filled but never seen
        // and changeInfo sends only the nickname.
        rl_intrduce.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        dialog.setTakePhotoListener(new TakePhotoListener() {
            @Override
            public void onClick(int which) {
                // Any code other than 2001 or 2002 is ignored.
                switch (which){
                    case 2001://去拍照
                        chooseCamera();
                        break;
                    case 2002://去选择
                        choosePhoto();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.head_area:
                //修改用户头像
                askForPermission(1, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.text_right:
                changeInfo();
                break;
        }
    }

    private void changeInfo() {
        // Because of the trim, a whitespace-only nickname counts as empty and the field is reset
        // to the stored name.
        final String nick_name = et_nick_name.getText().toString().trim();
        if (TextUtils.isEmpty(nick_name)){
            showToast(getString(R.string.nickname_not_none));
            et_nick_name.setText(TodaysApplication.getInstance().getUser_2().getUserName());
            return;
        }
        // The numeric user id is turned into a String by concatenation. nick_name is final so the
        // callback can store it.
        RequestCenter.modifyNickname(this, TodaysApplication.getInstance().getUser_2().getUserId()+"", nick_name, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                // A null response is ignored without a message, and a non-200 code shows the
                // server's msg text instead.
                if(null!=responseObj){
                    JsonFromServer jsonFromServer= (JsonFromServer) responseObj;
                    if(jsonFromServer.code==200){
                        showToast(getString(R.string.save_success));
                        // The shared user object is updated and passed back through setUser so
                        // later readers of getUser_2 get the new name.
                        UserInfo user = TodaysApplication.getInstance().getUser_2();
                        user.setUserName(nick_name);
                        TodaysApplication.getInstance().setUser(user);
                        user_name.setText(nick_name);
                        isEditInfo=true;
                    }else {
                        showToast(jsonFromServer.msg);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.save_wrong));
            }
        });
    }

    @Override
    public void permissionAllowed() {
        // The check keeps a repeated permission grant from showing the dialog a second time while
        // it is already open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    //选择相册相关：
    private void choosePhoto(){
        // The folder under the external cache is created first because the selector writes
        // compressed files there and takes its camera output path from the same string.
        String camera_cache_path = getExternalCacheDir().getAbsolutePath() + "/picture_cache";
        File file=new File(camera_cache_path);
        if(!file.exists()){
            file.mkdirs();
        }
        // Picks exactly one image, crops it to 1:1 at quality 90 and compresses it into
        // camera_cache_path. The result returns to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(PicStyle.getPicStyle(this))// 动态自定义相册主题
                .setPictureCropStyle(PicStyle.getCropStyle(this))// 动态自定义裁剪主题
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .setPictureWindowAnimationStyle(PicStyle.getPicAnimation(this))// 自定义页面启动动画
                .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 先开启横屏还是竖屏显示
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .isGif(false)// 是否显示gif图片 （是动图时！）
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .compressSavePath(camera_cache_path)//自定义压缩存储地址
                .setOutputCameraPath(camera_cache_path.substring(camera_cache_path.indexOf("Android")-1)) // 自定义拍照保存路径
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled or failed results fall through with no action.
        if(requestCode==PictureConfig.CHOOSE_REQUEST&&resultCode== Activity.RESULT_OK){
            if(null!=data){
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first entry is read because maxSelectNum is 1. The compressed path is
                // used, and if it is empty the upload is skipped with a toast.
                String path=selectList.get(0).getCompressPath();
                if(TextUtils.isEmpty(path)){
                    showToast(getString(R.string.wrong_img));
                }else {
                    uploadUserFace(path);
                }
            }
        }
    }

    private void uploadUserFace(String path){
        File file=new File(path);
        // A path that no longer points to a file is reported as an upload error without sending a
        // request.
        if(!file.exists()){
            showToast(getString(R.string.upload_wrong));
        }else {
            RequestCenter.modifyUserFace(this, TodaysApplication.getInstance().getUser_2().getUserId(), path, new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object responseObj) {
                    JsonFromServer jsonFromServer= (JsonFromServer) responseObj;
                    // A 200 code means data holds the new image URL as a String, and any other
                    // code shows the server's msg.
                    if(jsonFromServer.code!=200){
                        showToast(jsonFromServer.msg);
                    }else {
                        UserInfo user = TodaysApplication.getInstance().getUser_2();
                        // The returned URL is stored and loaded again from the server into
                        // user_head rather than showing the local file.
                        user.setUserImge((String)jsonFromServer.data);
                        ImageLoadUtil.getImageBitmap(EditMyDetailActivity.this, user.getUserImge(), GlideOption.getInstance().getOption(), new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                user_head.setImageBitmap(resource);
                            }
                        });
                        TodaysApplication.getInstance().setUser(user);
                        isEditPic=true;
                        // The selector's cache files are removed only after a successful upload,
                        // and a failed upload leaves them in place.
                        PictureFileUtils.deleteAllCacheDirFile(EditMyDetailActivity.this);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    showToast(getString(R.string.upload_wrong));
                }
            });
        }
    }

    //拍照相关：
    private void chooseCamera() {

    }


    @Override
    public void onBackPressed() {
        // When both edits succeeded, the picture result wins. When neither did, no result is set
        // and the caller gets the default cancelled result. setResult must come before
        // super.onBackPressed, which finishes the activity.
        if(isEditPic){
            setResult(MyFragment.EDIT_PIC);
        }else if(isEditInfo){
            setResult(MyFragment.EDIT_INFO);
        }
        super.onBackPressed();
    }
}
