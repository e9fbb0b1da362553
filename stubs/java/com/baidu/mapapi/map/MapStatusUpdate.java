// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.lbsyun map SDK, not served here):
// a change of map status, applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
