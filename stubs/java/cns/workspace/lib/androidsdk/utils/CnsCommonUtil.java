// Stand-in for the maker's older Android SDK (cns.workspace.lib.androidsdk): common helpers.
package cns.workspace.lib.androidsdk.utils;

import android.content.Context;

public class CnsCommonUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id)
                : (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
