// Stand-in for MobTech's MobSDK (com.mob SDK, not served here). The privacy-policy answer is
// recorded and acknowledged asynchronously on the main thread.
package com.mob;

import android.os.Handler;
import android.os.Looper;

public class MobSDK {
    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, final OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(null);
                }
            });
        }
    }
}
