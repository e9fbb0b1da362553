// Stand-in for PictureSelector's gallery screen, com.luck.picture.lib.PictureSelectorActivity (library
// not served here). Lists the image files in the app's external Pictures folder
// (getExternalFilesDir(DIRECTORY_PICTURES)), newest first. A tap picks a file (single mode with
// isSingleDirectReturn returns at once); the done button returns RESULT_OK with the picked LocalMedia
// in PictureConfig.EXTRA_RESULT_SELECTION. With compress(true) each pick gets a copy in the output
// folder (compressSavePath): re-encoded as JPEG, centre-cropped to withAspectRatio when enableCrop is
// set, or copied as it is when smaller than minimumCompressSize KB and not cropped.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds its screen in code: a title bar shows the picked count over the maximum and an OK button,
 * above a list of the files loaded at creation. Picks are kept as list positions in the order they
 * were made. Finishing turns each pick into a LocalMedia, first writing a compressed copy or a
 * plain copy into the output folder when compress is on.
 */
public class PictureSelectorActivity extends Activity {
    /** The options of the run that opened this screen (set by PictureSelectionModel.forResult). */
    static PictureSelectionModel sModel;

    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;

    private PictureSelectionModel mModel;
    private final List<File> mFiles = new ArrayList<>();
    private final Set<Integer> mSelected = new LinkedHashSet<>();
    private TextView mTitle;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = sModel;
        setRequestedOrientation(mModel.requestedOrientation);
        loadFiles();

        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(this);
        mTitle.setTextSize(18);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView done = new TextView(this);
        done.setText(android.R.string.ok);
        done.setTextSize(16);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isReturnEmpty, OK returns even with nothing picked. Otherwise it needs at
                // least one pick or minSelectNum picks, whichever is more: minSelectNum 3 needs 3
                // picks, and 0 needs 1.
                int needed = mModel.returnEmpty ? 0 : Math.max(1, mModel.minSelectNum);
                if (mSelected.size() >= needed) {
                    finishWithResult();
                }
            }
        });
        bar.addView(done);
        root.addView(bar);

        if (mModel.pictureStyle != null) {
            getWindow().setStatusBarColor(mModel.pictureStyle.pictureStatusBarColor);
            getWindow().setNavigationBarColor(mModel.pictureStyle.pictureNavBarColor);
            bar.setBackgroundColor(mModel.pictureStyle.pictureTitleBarBackgroundColor);
            mTitle.setTextColor(mModel.pictureStyle.pictureTitleTextColor);
            done.setTextColor(mModel.pictureStyle.pictureTitleTextColor);
        }

        ListView list = new ListView(this);
        mAdapter = new FileAdapter((int) (64 * density), pad);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateTitle();
    }

    private void loadFiles() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && isImage(file.getName())) {
                mFiles.add(file);
            }
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
    }

    private boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".gif")) {
            return mModel.gif;
        }
        for (String ext : Arrays.asList(".jpg", ".jpeg", ".png", ".webp", ".bmp", ".heic", ".heif")) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private void onPick(int position) {
        if (mModel.selectionMode == PictureConfig.SINGLE) {
            mSelected.clear();
            mSelected.add(position);
            if (mModel.singleDirectReturn) {
                finishWithResult();
                return;
            }
        } else if (!mSelected.remove(position) && mSelected.size() < mModel.maxSelectNum) {
            mSelected.add(position);
        }
        mAdapter.notifyDataSetChanged();
        updateTitle();
    }

    private void updateTitle() {
        int max = mModel.selectionMode == PictureConfig.SINGLE ? 1 : mModel.maxSelectNum;
        mTitle.setText(mSelected.size() + "/" + max);
    }

    private void finishWithResult() {
        ArrayList<LocalMedia> result = new ArrayList<>();
        File outDir = mModel.compress ? PictureFileUtils.getOutputDir(this, mModel.compressSavePath) : null;
        int index = 0;
        for (int position : mSelected) {
            File file = mFiles.get(position);
            LocalMedia media = new LocalMedia();
            if (outDir != null) {
                try {
                    media.setCompressPath(process(file, outDir, index++).getAbsolutePath());
                    media.setCompressed(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            result.add(media);
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (mModel.windowAnimationStyle != null && mModel.windowAnimationStyle.activityExitAnimation != 0) {
            overridePendingTransition(0, mModel.windowAnimationStyle.activityExitAnimation);
        }
    }

    /** Writes the picked file's compressed (and, with enableCrop, cropped) copy into outDir. */
    private File process(File src, File outDir, int index) throws IOException {
        String base = "IMG_" + System.currentTimeMillis() + "_" + index;
        boolean crop = mModel.enableCrop && mModel.aspectRatioX > 0 && mModel.aspectRatioY > 0;
        Bitmap bitmap = null;
        // The file is decoded only to crop it, or when it is at least minimumCompressSize KB; a
        // limit of 0 always decodes. An uncropped 50 KB file under a 100 KB limit, or any file
        // that fails to decode, is copied byte for byte.
        if (crop || src.length() >= mModel.minimumCompressSize * 1024L) {
            bitmap = decodeSampled(src);
        }
        if (bitmap == null) {
            String name = src.getName();
            int dot = name.lastIndexOf('.');
            File out = new File(outDir, base + (dot >= 0 ? name.substring(dot) : ""));
            copy(src, out);
            return out;
        }
        if (crop) {
            bitmap = centerCrop(bitmap, mModel.aspectRatioX, mModel.aspectRatioY);
        }
        File out = new File(outDir, base + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, crop ? mModel.cutOutQuality : QUALITY, os);
        }
        return out;
    }

    private static Bitmap decodeSampled(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample size until the longer side fits within 1920 px. A 4000 px side tries
        // 2, which leaves 2000 px and is still too big, then settles on 4, which gives 1000 px.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static Bitmap centerCrop(Bitmap bitmap, int ratioX, int ratioY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Keeps the full width unless the height the ratio asks for is taller than the bitmap. At
        // 1:1, a 4000x3000 bitmap would need a 4000 px height, which is too tall, so it crops
        // 3000x3000 starting 500 px from the left.
        int cropHeight = width * ratioY / ratioX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratioX / ratioY;
        }
        if (cropWidth <= 0 || cropHeight <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private final class FileAdapter extends BaseAdapter {
        private final int mThumbSize;
        private final int mPadding;

        FileAdapter(int thumbSize, int padding) {
            mThumbSize = thumbSize;
            mPadding = padding;
        }

        @Override public int getCount() { return mFiles.size(); }
        @Override public Object getItem(int position) { return mFiles.get(position); }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(PictureSelectorActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(mPadding, mPadding / 2, mPadding, mPadding / 2);
                ImageView thumb = new ImageView(PictureSelectorActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumb, new LinearLayout.LayoutParams(mThumbSize, mThumbSize));
                TextView name = new TextView(PictureSelectorActivity.this);
                name.setPadding(mPadding, 0, 0, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            File file = mFiles.get(position);
            ImageView thumb = (ImageView) row.getChildAt(0);
            if (mModel.imageEngine != null) {
                mModel.imageEngine.loadImage(PictureSelectorActivity.this, file.getAbsolutePath(), thumb);
            }
            boolean selected = mSelected.contains(position);
            ((TextView) row.getChildAt(1)).setText((selected ? "\u2713 " : "") + file.getName());
            row.setBackgroundColor(selected ? 0x33888888 : Color.TRANSPARENT);
            return row;
        }
    }
}
