/*
 * An editable text view that mixes typed text with inline pictures. Each picture lives in the text
 * as its file path wrapped in the star-tag marker, with an image span drawing the bitmap over that
 * tagged string. getmContentList rebuilds a snapshot list from the current text by removing
 * newlines and splitting on the marker; setmContentList replays a list by appending text entries
 * and inserting picture entries at the cursor. Pictures are decoded in two passes (bounds, then
 * subsampled pixels), scaled to screen width, and then fitted to the view width. Touches take
 * focus on press and drop it once a vertical drag passes 20 pixels.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.utils_io.IOUtils;

public class PictureAndTextEditorView extends AppCompatEditText {

    private Context mContext;
    private final String TAG="PATEditorView";
    private List<String> mContentList;

    public static final String mBitmapTag="☆<img>☆";
    private String mNewLineTag="\n";

    public PictureAndTextEditorView(Context context) {
        super(context);
        init(context);
    }

    public PictureAndTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureAndTextEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext=context;
        // Builds the list from whatever text the superclass constructor left, so mContentList is
        // non-null from here on.
        this.mContentList=getmContentList();
    }

    /**
     * Walks the list in order. An entry containing the marker has every marker removed and the
     * remainder is used as an image path inserted at the cursor; any other entry is appended as
     * plain text. An empty list adds nothing.
     */
    private void insertData(){
        if(mContentList.size()>0){
            for(String item:mContentList){
                if(item.indexOf(mBitmapTag)!=-1){
                    String path=item.replace(mBitmapTag,"");
                    insertBitmap(path);
                }else {
                    SpannableString textSpan=new SpannableString(item);
                    this.append(textSpan);
                }
            }
        }
    }

    /**
     * 添加一张图，外层提供图的path
     * @param imagePath
     * @param bitmap
     */
    private SpannableString  insertBitmap(String imagePath, Bitmap bitmap) {
        // The image is placed at the current selection start, so where it lands depends on the
        // cursor, not on the end of the text.
        Editable editable = getEditableText();
        int curIndex = getSelectionStart();

        SpannableString newLine=new SpannableString(mNewLineTag);
        // Both newlines and the image go in at the same index, and each insert pushes the earlier
        // ones right. The final order is newline, tagged image text, newline, which puts the
        // picture on its own line.
        editable.insert(curIndex,newLine);
        //再在前后添加标识
        String imgText = mBitmapTag+ imagePath+ mBitmapTag;
        SpannableString spannableString = new SpannableString(imgText);
        Drawable drawable = new BitmapDrawable(bitmap);
        float width=drawable.getIntrinsicWidth();
        float height=drawable.getIntrinsicHeight();
        // Aspect ratio of the decoded bitmap, for example 1080x720 gives 1.5.
        float widthHeightRate=width*1.0f/height;

        // The target width is the view width minus 41dp, and the height keeps the ratio. For
        // example, a 1000px view at density 3 gives 1000-123=877 wide and 877/1.5=584 high.
        int viewWidth=getWidth()-PixelUtils.dip2px(mContext,41);
        int viewHeight=(int)((float)(viewWidth)/widthHeightRate);
        drawable.setBounds(0, 0,viewWidth, viewHeight);
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0,imgText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //这个是尾巴
        if(curIndex >= 0 && curIndex < editable.length()) {
            editable.insert(curIndex, spannableString);
        } else {
            editable.append(spannableString);
        }
        editable.insert(curIndex,newLine);

        return spannableString;
    }

    /**
     * 添加一张图，外层提供图的path
     * @param imagePath
     */
    public void insertBitmap(String imagePath){
        // Subsamples toward 480x800 before insertion so large photos are not decoded at full size.
        insertBitmap(imagePath,getSmallBitmap(imagePath,480,800));
    }

    /**
     * Rebuilds the same list instance on every call, so a reference held by a caller changes when
     * this runs again. Newlines are stripped first, which removes the ones placed around pictures
     * as well as user line breaks. For example, "ab\n☆<img>☆/p.jpg☆<img>☆\n" becomes
     * "ab☆<img>☆/p.jpg☆<img>☆" and splits into ["ab", "/p.jpg"], because split drops trailing
     * empty strings.
     */
    public List<String> getmContentList() {
        if(mContentList==null){
            mContentList=new ArrayList<>();
        }

        String allText=getText().toString().replaceAll(mNewLineTag,"");
        if(allText.length()>0&&allText.contains(mBitmapTag)){
            String[] allTextArr=allText.split(mBitmapTag);

            mContentList.clear();
            for(String item:allTextArr){
                mContentList.add(item);
            }

        }else {
            // With no tag present, the list holds the whole text as one entry.
            mContentList.clear();
            mContentList.add(allText);
        }
        return mContentList;
    }

    /**
     * Copies the entries into the internal list and then appends them after the existing text;
     * text already in the view is not cleared.
     */
    public void setmContentList(List<String> mContentList) {
        if(this.mContentList==null){
            this.mContentList=new ArrayList<>();
        }
        this.mContentList.clear();
        this.mContentList.addAll(mContentList);
        insertData();
    }

    /**
     * Y of the last ACTION_DOWN, used by ACTION_MOVE to measure vertical drag distance.
     */
    float oldY=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                oldY=event.getY();
                requestFocus();
                break;
            case MotionEvent.ACTION_MOVE:
                float curY=event.getY();
                float offsetY=Math.abs(oldY-curY);
                if(offsetY>20){
                    clearFocus();
                }
                break;
        }

        // The event still reaches the superclass, so cursor placement and normal editing keep
        // working after the focus changes.
        return super.onTouchEvent(event);
    }

    /**
     *避免图片内存溢出，对图片进行缩放
     * @param sourcePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public Bitmap getSmallBitmap(String sourcePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, which lets
        // calculateInSampleSize size the real decode.
        options.inJustDecodeBounds = true;
        decodeFromPath(sourcePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap=null;
        bitmap= decodeFromPath(sourcePath,options);
        if(bitmap==null){
            return null;
        }
        DisplayMetrics dm=mContext.getResources().getDisplayMetrics();
        int mWidth=dm.widthPixels;
        // Scales to the full screen width while keeping the aspect ratio, multiplying before the
        // integer divide. For example, a sampled 960x640 on a 1080-wide screen gives 1080 x
        // 640*1080/960 = 720.
        bitmap=Bitmap.createScaledBitmap(bitmap,mWidth,bitmap.getHeight()*mWidth/bitmap.getWidth(),false);

        return bitmap;
    }

    /**
     * Opens a fresh stream on each call because the bounds pass consumes its stream. The stream is
     * closed in finally, and close failures are ignored.
     */
    private Bitmap decodeFromPath(String sourcePath, BitmapFactory.Options options) {
        InputStream in = IOUtils.getFileInputStream(mContext, sourcePath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns 1 when the image fits both limits; otherwise it returns the smaller rounded ratio,
     * so one side stays near its requested size. For example, 4000x3000 against 480x800 gives
     * heightRatio round(3.75)=4 and widthRatio round(8.33)=8, so the result is 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        int inSampleSize=1;
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
