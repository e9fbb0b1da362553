// Stand-in for PictureSelector's com.luck.picture.lib.tools.PictureFileUtils (library not served here):
// the folder the stand-in picker writes its compressed/cropped copies to, and clearing it.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class PictureFileUtils {
    private static File sOutputDir;

    private PictureFileUtils() {
    }

    /** savePath, or picture_cache in the app's external cache dir; created, and remembered for clearing. */
    public static File getOutputDir(Context context, String savePath) {
        File dir = TextUtils.isEmpty(savePath) ? new File(context.getExternalCacheDir(), "picture_cache") : new File(savePath);
        dir.mkdirs();
        sOutputDir = dir;
        return dir;
    }

    /** Deletes the files the picker wrote (the last output folder used). */
    public static void deleteAllCacheDirFile(Context context) {
        File dir = sOutputDir != null ? sOutputDir : getOutputDir(context, null);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
