/*
 * Static helpers that measure and empty the app's cache directories by walking them recursively
 * with java.io.File. The total size adds the internal cache dir and, when external storage is
 * mounted, the external cache dir, then formats the bytes as K, MB or GB with at most two
 * decimals. Clearing deletes everything inside those directories but keeps the directories
 * themselves. Clearing the upload cache does the same for the picture_cache folder inside the
 * external cache dir.
 */
package com.zennolor.mobile.jrlm.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Des:
 * 缓存大小统计与清理。缓存指应用的 cacheDir 和 externalCacheDir(外部存储可用时)里的全部内容，
 * 上传缓存指选图时压缩、拍照放在 externalCacheDir/picture_cache 里的文件。
 */
public class CleanCacheUtil {
    private static final String UPLOAD_CACHE = "picture_cache";

    /**
     * 缓存总大小，如 "0K"、"12.5KB"、"3.21MB"。不足 1KB 时为 "0K"。
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (isExternalMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空全部缓存，全部删掉时返回 true
     */
    public static boolean clearAllCache(Context context) {
        boolean success = deleteContents(context.getCacheDir());
        if (isExternalMounted()) {
            // Uses &= rather than && so the external dir is still cleared after an internal
            // failure.
            success &= deleteContents(context.getExternalCacheDir());
        }
        return success;
    }

    /**
     * 清空上传用的图片缓存
     */
    public static void clearUploadCache(Context context) {
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteContents(new File(external, UPLOAD_CACHE));
        }
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // A plain file adds its length and a directory adds its children's sizes. When
            // listFiles returns null, that directory adds 0.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录里的全部内容，目录本身保留
     */
    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            // A missing path or a path that is not a directory counts as success.
            return true;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                success &= deleteFile(child);
            }
        }
        return success;
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored here. A child that fails to delete leaves the
                    // directory non-empty, so the directory's own delete returns false and the
                    // failure still reaches the caller.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    private static String getFormatSize(double size) {
        // For example, 1,572,864 bytes is 1536 KB, which is 1.5 MB and under 1 GB, so the result
        // is "1.5MB". Anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        // Double.toString comes first so BigDecimal works from the printed decimal rather than the
        // binary value. The value is rounded half up to two places and trailing zeros are
        // stripped, so 12.0 becomes "12" and 12.345 becomes "12.35".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
