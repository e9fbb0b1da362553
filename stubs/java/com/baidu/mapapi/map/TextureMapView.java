// Stand-in for the Baidu map SDK's TextureMapView (com.baidu.lbsyun map SDK, not served here): an
// empty view holding a BaiduMap. A click on the view is a tap on the map at its centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class TextureMapView extends View {
    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;

    public TextureMapView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.performMapClick(map.getMapStatus().target);
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
