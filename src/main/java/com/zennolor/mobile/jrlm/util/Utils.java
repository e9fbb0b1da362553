/*
 * Static helpers used across the app: build and device facts, string checks, MD5 hashing,
 * timestamp formatting, a digits-only EditText setup and reading a text asset. The methods don't
 * call one another. The only shared data are two regex patterns, compiled once at class load and
 * reused by isEmail and isLetterDigit.
 */
package com.zennolor.mobile.jrlm.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.zennolor.mobile.jrlm.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Des:
 * 常用工具
 */
public class Utils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    //同时含有字母和数字，且只有字母和数字
    private static final Pattern LETTER_DIGIT = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]+$");

    /**
     * 渠道名，与 StoreUtil 的 channel_* 取值一致
     */
    public static String getChannel(Context context) {
        return BuildConfig.FLAVOR;
    }

    /**
     * 系统当前是否处于深色模式
     */
    public static boolean getDarkModeStatus(Context context) {
        // Masking keeps only the night bits of uiMode, so an undefined night mode counts as not
        // dark.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 已安装版本的版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode replaces the deprecated int field from API 28 on; the cast
                // keeps only its low 32 bits.
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5(String string) {
        try {
            // The text is encoded as UTF-8 before hashing, so the digest doesn't depend on the
            // platform charset; a null string throws.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so 10
                // becomes "0a" and the output stays at 32 characters.
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 毫秒时间戳按 pattern 格式化，例如 "yyyy/MM/dd"
     */
    public static String stampToDate(long time, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // default locale and time zone apply, so the same stamp can print differently on different
        // devices.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 是否同时含有字母和数字，且只由字母和数字组成
     */
    public static boolean isLetterDigit(String str) {
        return str != null && LETTER_DIGIT.matcher(str).matches();
    }

    /**
     * 输入框只能输入数字，最多 length 位
     */
    public static void setEditTextInhibitInputOnlyNo(EditText editText, int length) {
        InputFilter onlyNumber = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Keeps only ASCII 0-9 from the inserted range, so a pasted "12-34" becomes
                // "1234".
                StringBuilder digits = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c >= '0' && c <= '9') {
                        digits.append(c);
                    }
                }
                // 全是数字时返回 null，表示原样接受
                return digits.length() == end - start ? null : digits.toString();
            }
        };
        // The number input type only picks the keyboard; the filter also covers pasted text.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces any filters already set. The digit filter runs first, so LengthFilter counts
        // only the digits that are kept.
        editText.setFilters(new InputFilter[]{onlyNumber, new InputFilter.LengthFilter(length)});
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenRelatedInformation(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Width of the default display in the current orientation, so it changes after rotation.
        return outMetrics.widthPixels;
    }

    public static int dp2px(Activity activity, int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px rather than 27.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 读出 assets 里的文件内容，读不到时返回 ""
     */
    public static String getPhoneCountryList(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // The bytes are collected whole and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads is not broken.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on every path; a failure to close is only logged and leaves the
            // returned text unchanged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
