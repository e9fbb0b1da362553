package com.zennolor.mobile.jrlm.share;

/**
 * 分享管理。ShareData 用 PlatformType 标明分享到哪个平台；代码里还没有按平台分享的调用方，
 * 所以目前没有列出任何平台。
 */
public class ShareManager {

    public enum PlatformType {
    }
}
