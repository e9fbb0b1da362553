/*
 * Pairs a target platform type with the ShareSDK parameters to send to it, held in public mutable
 * fields.
 */
package com.zennolor.mobile.jrlm.share;

import cn.sharesdk.framework.Platform;

public class ShareData {
    public Platform.ShareParams params;
    public ShareManager.PlatformType type;

    public ShareData(ShareManager.PlatformType type, Platform.ShareParams params) {
        this.params = params;
        this.type = type;
    }
}
