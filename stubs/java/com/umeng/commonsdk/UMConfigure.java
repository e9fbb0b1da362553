// Stand-in for Umeng's UMConfigure (com.umeng.umsdk common SDK, not served here). There is no
// analytics service, so configuring does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
