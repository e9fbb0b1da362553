/*
 * Shows a list of places, passed in the launching Intent as a JSON array, as markers on a map
 * view, with a detail card for the selected place. The Intent's LocateInfo centres the map, and
 * its isChina flag decides whether each place's coordinates go through GCJ02_BD09 before an info
 * window is placed. Marker taps, taps on the card's head and map drags change which place is held
 * in near and whether the card body and info window show. From the card the user can dial the
 * place's phone, or pick an external map app through MapDialog, whose item position selects the
 * app.
 */
package com.zennolor.mobile.jrlm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.entity.near.NearNew;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.zennolor.mobile.jrlm.ui.MapDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import spa.lyh.cn.ft_location.location.map.CnsMapView;
import spa.lyh.cn.ft_location.location.mapUtils.GCJ02_BD09;
import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_location.location.model.MapBean;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;

public class MapActivity extends AutoTextColorActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView title;
    private View nav_bar, bottom_area, line;
    private LinearLayout map_detail_card;
    private LinearLayout head, detail_area, go_phone, go_map;
    private TextView type, name, address, phone;
    /**
     * Location from the "info" extra; the ready callback reads its latitude and isChina, and
     * setDetailData reads isChina again for every place.
     */
    private LocateInfo info;
    private CnsMapView mapView;
    /**
     * Info-window layout inflated once; setDetailData rewrites win_name and renders this same view
     * into the bitmap of each new InfoWindow.
     */
    private View view;
    private TextView win_name;
    private InfoWindow mInfoWindow;
    private List<NearNew> list;
    /**
     * Place currently shown on the card; only setDetailData sets it, and the map-app dialog
     * handler reads its coordinates and name.
     */
    private NearNew near;
    private MapDialog dialog;
    /**
     * From the "isShow" extra, defaulting to false: when true the markers centre on the first
     * place and the card opens at start; otherwise they centre on info and the card starts hidden.
     */
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        initView();
        // loadData attaches a listener to dialog, which initView creates, so this order must stay.
        loadData();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        bottom_area = findViewById(R.id.bottom_area);
        // Sizes the spacer views to the navigation bar height: rule 1 resizes nav_bar, rule 2
        // resizes bottom_area, and any other rule leaves both unchanged.
        BarUtils.NavbarHeightCallback(MapActivity.this, new OnNavHeightListener() {
            @Override
            public void getHeight(int height, int navBarRule) {
                switch (navBarRule) {
                    case 1:
                        ViewGroup.LayoutParams ncParames = nav_bar.getLayoutParams();
                        ncParames.height = height;
                        nav_bar.setLayoutParams(ncParames);
                        break;
                    case 2:
                        ViewGroup.LayoutParams noParames = bottom_area.getLayoutParams();
                        noParames.height = height;
                        bottom_area.setLayoutParams(noParames);
                        break;
                }
            }
        });
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(getString(R.string.detail));
        map_detail_card = findViewById(R.id.map_detail_card);
        head = findViewById(R.id.head);
        head.setOnClickListener(this);
        detail_area = findViewById(R.id.detail_area);
        line = findViewById(R.id.line);
        type = findViewById(R.id.type);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);
        go_phone = findViewById(R.id.go_phone);
        go_phone.setOnClickListener(this);
        go_map = findViewById(R.id.go_map);
        go_map.setOnClickListener(this);
        view = View.inflate(MapActivity.this, R.layout.location_infowindow, null);
        win_name = view.findViewById(R.id.win_name);


        Intent intent = getIntent();
        info = (LocateInfo) intent.getSerializableExtra("info");
        String listString = intent.getStringExtra("listString");
        isShow = intent.getBooleanExtra("isShow", false);
        // An absent or empty listString leaves list empty, not null.
        list = new ArrayList<>();
        if (!TextUtils.isEmpty(listString)) {
            List<NearNew> parseArray = JSONObject.parseArray(listString, NearNew.class);
            list.addAll(parseArray);
        }

        mapView = findViewById(R.id.mapview);
        // All map setup runs inside CnsMapView's ready callback.
        mapView.ReadyListener(new CnsMapView.Ready() {
            @Override
            public void ready() {
                changeSkin();
                // A latitude of exactly 0 is treated as no location, so showMap is skipped.
                if (info.getLatitude() != 0 && mapView != null && mapView.getMap() != null) {
                    mapView.showMap(info);
                }
                // With isShow, markers centre on the first place's coordinates, which requires
                // list to hold at least one place; otherwise they centre on info.
                if (isShow) {
                    LocateInfo temp = new LocateInfo();
                    temp.isChina = info.isChina;
                    temp.latitude = list.get(0).getLat();
                    temp.longitude = list.get(0).getLng();
                    // showMark gets its own copy, so it does not hold the list that marker clicks
                    // index into, though the order is the same.
                    List<NearNew> list_temp = new ArrayList<>();
                    list_temp.addAll(list);
                    mapView.showMark(temp, list_temp, true);
                } else {
                    List<NearNew> list_temp = new ArrayList<>();
                    list_temp.addAll(list);
                    mapView.showMark(info, list_temp, true);
                }

                mapView.moveMap();
                mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    /**
                     * 地图 Marker 覆盖物点击事件监听函数
                     * @param marker 被点击的 marker
                     */
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The marker's "position" extra is used as an index into list, so it must
                        // follow the order passed to showMark.
                        int extraInfo = marker.getExtraInfo().getInt("position");
                        setDetailData(list.get(extraInfo));
                        map_detail_card.setVisibility(View.VISIBLE);
                        showDetail(true);
                        // Returning false leaves the click unconsumed, so the map still applies
                        // its default marker handling.
                        return false;
                    }
                });
                // Filling the card with the first place up front sets near and mInfoWindow before
                // any marker tap.
                if (list.size() > 0) {
                    setDetailData(list.get(0));
                }
                if (isShow) {
                    map_detail_card.setVisibility(View.VISIBLE);
                    showDetail(true);
                } else {
                    map_detail_card.setVisibility(View.GONE);
                    showDetail(false);
                }
                // Attached after a 100 ms delay on the main thread; from then on, the start of any
                // map movement collapses the card body.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                            /**
                             * 地图状态改变开始时的回调函数
                             * @param mapStatus 地图状态
                             */
                            @Override
                            public void onMapStatusChangeStart(MapStatus mapStatus) {
                                showDetail(false);
                            }

                            @Override
                            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                            }

                            @Override
                            public void onMapStatusChange(MapStatus mapStatus) {

                            }

                            @Override
                            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                            }
                        });
                    }
                }, 100);
            }
        });

        // The go-to-map button stays visible only when hasMap() reports true.
        dialog = new MapDialog(this);
        if (!dialog.hasMap()) {
            go_map.setVisibility(View.GONE);
        }
    }

    /**
     * Maps dialog item positions 0 to 3 to four MapUtil jump methods, each given near's name and
     * coordinates. Only position 1 converts them first with gcj02_To_Bd09; the others pass lat/lng
     * as stored, and any other position does nothing.
     */
    private void loadData() {
        dialog.setOnitemClickListener(new MyItemClickListener() {
            @Override
            public void OnMyClick(View v, int position) {
                switch (position) {
                    case 0:
                        LocateInfo locateInfo = new LocateInfo();
                        locateInfo.setLongitude(near.getLng());
                        locateInfo.setLatitude(near.getLat());
                        MapBean gaode = new MapBean();
                        gaode.setInfo(locateInfo);
                        gaode.setName(near.getName());
                        MapUtil.jumpToGaodeMap(MapActivity.this, gaode);
                        break;
                    case 1:
                        LocateInfo locateInfoTemp = GCJ02_BD09.gcj02_To_Bd09(near.getLng(), near.getLat());
                        MapBean baidu = new MapBean();
                        baidu.setInfo(locateInfoTemp);
                        baidu.setName(near.getName());
                        MapUtil.jumpToBaiduMap(MapActivity.this, baidu);
                        break;
                    case 2:
                        LocateInfo locateInfoTencent = new LocateInfo();
                        locateInfoTencent.setLongitude(near.getLng());
                        locateInfoTencent.setLatitude(near.getLat());
                        MapBean tencent = new MapBean();
                        tencent.setInfo(locateInfoTencent);
                        tencent.setName(near.getName());
                        MapUtil.jumpToTengxunMap(MapActivity.this, tencent);
                        break;
                    case 3:
                        LocateInfo locateInfoGoogle = new LocateInfo();
                        locateInfoGoogle.setLongitude(near.getLng());
                        locateInfoGoogle.setLatitude(near.getLat());
                        MapBean google = new MapBean();
                        google.setInfo(locateInfoGoogle);
                        google.setName(near.getName());
                        MapUtil.jumpToGoogleMap(MapActivity.this, google);
                        break;
                }
            }
        });
    }

    /**
     * Fills the card for entity, records it in near, and rebuilds mInfoWindow without showing it;
     * showDetail(true) is what puts it on the map.
     */
    private void setDetailData(NearNew entity) {
        this.near = entity;
        if (TextUtils.isEmpty(entity.getType())) {
            type.setVisibility(View.GONE);
        } else {
            type.setVisibility(View.VISIBLE);
            type.setText(entity.getType());
        }

        name.setText(entity.getName());
        win_name.setText(entity.getName());
        LatLng ll;
        // When isChina is set, the place is converted with gcj02_To_Bd09 before the window is
        // anchored; otherwise lat/lng are used as given.
        if (info.isChina) {
            LocateInfo locate = GCJ02_BD09.gcj02_To_Bd09(entity.getLng(), entity.getLat());
            ll = new LatLng(locate.getLatitude(), locate.getLongitude());
        } else {
            ll = new LatLng(entity.getLat(), entity.getLng());
        }
        // The window gets a y offset of -20 dp, e.g. -60 px on a 3x density screen.
        int offsetPx = PixelUtils.dip2px(this, 20);
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -offsetPx, null);
        address.setText(entity.getAddress());
        // With no phone, a placeholder text is shown and the dial button is hidden, so onClick
        // never dials the placeholder.
        if (TextUtils.isEmpty(entity.getPhone())) {
            phone.setText(getString(R.string.no_phone));
            go_phone.setVisibility(View.GONE);
        } else {
            phone.setText(entity.getPhone());
            go_phone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the card also swaps any open info window for the current mInfoWindow; hiding
     * collapses only the body and line and leaves the info window on the map.
     */
    private void showDetail(boolean shouldShow) {
        if (shouldShow) {
            detail_area.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            mapView.getMap().hideInfoWindow();
            if (mInfoWindow != null) {
                mapView.getMap().showInfoWindow(mInfoWindow);
            }
        } else {
            detail_area.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head:
                // The head toggles the card body, using detail_area's visibility as the current
                // state.
                if (detail_area.getVisibility() == View.VISIBLE) {
                    showDetail(false);
                } else {
                    showDetail(true);
                }
                break;
            case R.id.go_phone:
                // 清除字符串中的特殊字符
                String regEx = "[`~!@$%^&()=|{}':;',\\[\\].<>/?~！@￥%……&（）——|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                // Keeps only the text before the first comma or semicolon, ASCII or full-width,
                // then strips the listed punctuation and trims: "(010) 1234-5678, 999" becomes
                // "010 1234-5678", because hyphens and spaces are not in the class.
                Matcher m = p.matcher(phone.getText().toString().split("[,;，；]", 2)[0]);
                String phoneNum = m.replaceAll("").trim();

                // ACTION_DIAL opens the dialer pre-filled with the number, without placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNum, null));
                startActivity(intent);
                break;
            case R.id.go_map:
                dialog.show();
                break;
        }
    }


    /**
     * Sets the map to 60% opacity in dark mode and full opacity otherwise; the map's ready
     * callback calls it.
     */
    public void changeSkin() {
        if (TodaysApplication.getInstance().isDark()) {
            mapView.getmMapView().setAlpha(0.6f);
        } else {
            mapView.getmMapView().setAlpha(1);
        }
    }

    /**
     * The map view's onResume, onPause and onDestroy are forwarded from the matching activity
     * callbacks so it follows the activity's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
