// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.lbsyun map SDK, not served here).
// There is no map engine or key check to start, so initialising does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
