// Stand-in for the Baidu map SDK's MapPoi (com.baidu.lbsyun map SDK, not served here): a point of
// interest on the base map. No base map is drawn here, so none is ever clicked.
package com.baidu.mapapi.map;

public final class MapPoi {
    MapPoi() {
    }
}
