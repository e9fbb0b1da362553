/*
 * Shows a full-screen Baidu TextureMapView built in code, centres it on a fixed LatLng at zoom 16,
 * and after a 100 ms delay puts the my-location marker on that same point. The lifecycle overrides
 * pass onResume, onPause and onDestroy on to the map view, so mMapView must be created in onCreate
 * before any of them runs.
 */
package com.zennolor.mobile.jrlm;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

public class TestActivity extends AppCompatActivity {

    private TextureMapView mMapView;
    private MyLocationData locData;

    private LatLng latLng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = new TextureMapView(this);
        // No layout is set first, so the map view added here with MATCH_PARENT in both directions
        // fills the window.
        addContentView(mMapView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        latLng=new LatLng(39.925330,116.338933);
        // The location layer is switched on before any location data is pushed to it by the
        // delayed Runnable below.
        mMapView.getMap().setMyLocationEnabled(true);
        // Uses the same latLng as the map target further down, so the marker sits at the centre of
        // the initial view.
        locData = new MyLocationData.Builder()
                .direction(-1.0f)
                .latitude(latLng.latitude)
                .longitude(latLng.longitude).build();
        // Runs on the main looper 100 ms after onCreate and reuses the locData built just above.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapView.getMap().setMyLocationData(locData);
            }
        },100);

        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(16)
                .build();
//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
//改变地图状态
        mMapView.getMap().setMapStatus(mMapStatusUpdate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
    }
}
