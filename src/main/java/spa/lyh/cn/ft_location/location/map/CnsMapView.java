/*
 * Wraps a Baidu TextureMapView in a RelativeLayout and builds it 100 ms after construction on the
 * main thread, then signals a registered Ready callback. showMap and showMark take positions from
 * LocateInfo and Near entries, converting them with GCJ02_BD09 when the location is in China. Both
 * store the caller's position in point, which moveMap later centres on. Every marker uses one icon
 * rendered from location_layout, and the host's lifecycle calls are forwarded to the map view.
 */
package spa.lyh.cn.ft_location.location.map;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import spa.lyh.cn.ft_location.R;
import spa.lyh.cn.ft_location.location.listener.MyOrientationListener;
import spa.lyh.cn.ft_location.location.mapUtils.GCJ02_BD09;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_location.location.model.Near;

public class CnsMapView extends RelativeLayout {
    private Context context;
    private TextureMapView mMapView;
    private MyOrientationListener myOrientationListener;
    private SensorManager mSensorManager;
    /**
     * Last converted caller position, set by showMap and showMark and read by moveMap; null until
     * one of them runs.
     */
    private LatLng point;
    private View view;
    /**
     * Marker icon rendered from the inflated location_layout view and shared by every marker that
     * showMark adds.
     */
    private BitmapDescriptor bitmap;
    private Ready ready;
    /**
     * Size of the last list passed to showMark, returned by getMarkNo; clearAllMark does not reset
     * it.
     */
    private int markNo;


    public CnsMapView(Context context) {
        this(context, null);
    }

    public CnsMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CnsMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // In the layout editor no map view is built, but the marker icon below is still inflated.
        if (!isInEditMode()) {
            if (mMapView == null) {
                // mMapView stays null until this runnable runs, so getMap, showMark, moveMap and
                // clearAllMark should wait for Ready.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMapView = new TextureMapView(context);
                        mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        mMapView.showZoomControls(false);
                        mMapView.setClickable(true);
                        mMapView.setFocusable(true);

                        UiSettings uiSettings = mMapView.getMap().getUiSettings();
                        uiSettings.setOverlookingGesturesEnabled(false);
                        uiSettings.setRotateGesturesEnabled(false);
                        mMapView.getMap().setMyLocationEnabled(true);
                        addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // ready is read when the runnable runs, so a listener registered within
                        // the 100 ms still fires, while one set later is never called.
                        if (ready != null)
                            ready.ready();
                    }
                }, 100);
            }
        }
        view = View.inflate(context, R.layout.location_layout, null);
        bitmap = BitmapDescriptorFactory.fromView(view);
    }

    public void showMap(LocateInfo locateInfo) {
        if (locateInfo.isChina()) {
            // The converter takes longitude first and returns a LocateInfo, whose latitude and
            // longitude are then placed in LatLng order.
            LocateInfo bdpoint = GCJ02_BD09.gcj02_To_Bd09(locateInfo.getLongitude(), locateInfo.getLatitude());
            point = new LatLng(bdpoint.getLatitude(), bdpoint.getLongitude());
        } else {
            point = new LatLng(locateInfo.getLatitude(), locateInfo.getLongitude());
        }

        MyLocationData locData = new MyLocationData.Builder()
                .direction(0)
                .latitude(point.latitude)
                .longitude(point.longitude).build();

        // The location dot is set 100 ms later on the main thread, and mMapView must exist by
        // then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapView.getMap().setMyLocationData(locData);
            }
        }, 100);
    }

    public void showMark(LocateInfo locateInfo, List<? extends Near> nearList, boolean clear) {
        // With clear false, new markers are added beside the existing ones, but markNo counts only
        // this list.
        if (clear)
            mMapView.getMap().clear();
        LatLng mp;
        markNo = nearList.size();
        for (int i = 0; i < nearList.size(); i++) {
            if (locateInfo.isChina()) {
                LocateInfo bdpoint = GCJ02_BD09.gcj02_To_Bd09(nearList.get(i).getLng(), nearList.get(i).getLat());
                mp = new LatLng(bdpoint.getLatitude(), bdpoint.getLongitude());
            } else {
                mp = new LatLng(nearList.get(i).getLat(), nearList.get(i).getLng());
            }
            MarkerOptions markOptions = (new MarkerOptions()).position(mp).icon(bitmap);
            Marker marker = (Marker) (mMapView.getMap().addOverlay(markOptions));
            Bundle bundle = new Bundle();
            // Each marker carries its index in nearList under the key position, so a click on the
            // marker can be mapped back to its list entry.
            bundle.putInt("position", i);
            marker.setExtraInfo(bundle);
        }
        // Records the caller's own position as point, so a following moveMap centres on it rather
        // than on a marker.
        if (locateInfo.isChina()) {
            LocateInfo bdpoint = GCJ02_BD09.gcj02_To_Bd09(locateInfo.getLongitude(), locateInfo.getLatitude());
            point = new LatLng(bdpoint.getLatitude(), bdpoint.getLongitude());
        } else {
            point = new LatLng(locateInfo.getLatitude(), locateInfo.getLongitude());
        }
    }

    public void moveMap() {
        if (point != null) {
            // Centres on point at a fixed zoom level of 16.
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(16).build());
            mMapView.getMap().setMapStatus(u);
        } else {
            // Only logs, without moving the map, when neither showMap nor showMark has set point
            // yet.
            Log.e("Map", "坐标信息为空");
        }
    }

    public void clearAllMark() {
        mMapView.getMap().clear();
    }

    public void onDestroy() {
        if (mMapView != null)
            mMapView.onDestroy();
    }

    public void onResume() {
        if (mMapView != null)
            mMapView.onResume();
        if (myOrientationListener != null)
            myOrientationListener.start();
    }

    public void onPause() {
        if (mMapView != null)
            mMapView.onPause();
        if (myOrientationListener != null)
            myOrientationListener.stop();
    }

    public BaiduMap getMap(){
        // Throws a NullPointerException if called before the delayed map creation has run.
        return mMapView.getMap();
    }

    /**
     * Registers the callback that runs once the delayed map creation has added the map view.
     */
    public void ReadyListener(Ready ready) {
        this.ready = ready;
    }


    public TextureMapView getmMapView() {
        return mMapView;
    }

    public interface Ready {
        void ready();
    }

    public void reBuildMarkBitmap() {
        view = null;
        // Only markers added by later showMark calls use the rebuilt icon.
        view = View.inflate(context, R.layout.location_layout, null);
        bitmap = BitmapDescriptorFactory.fromView(view);
    }

    public int getMarkNo() {
        return markNo;
    }
}
