// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.lbsyun map SDK, not served here):
// what BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
