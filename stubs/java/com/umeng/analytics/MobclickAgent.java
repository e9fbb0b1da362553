// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk analytics SDK, not served here). There is
// no analytics service; reported errors are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void reportError(Context context, String error) {
        Log.w("MobclickAgent", error);
    }
}
