// Stand-in for the maker's utility library (spa.lyh.cn.lib_utils): how a publication time is shown.
package spa.lyh.cn.lib_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** time in milliseconds: "刚刚", "N分钟前", "N小时前" within a day, otherwise yyyy-MM-dd. */
    public static String getShowTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
