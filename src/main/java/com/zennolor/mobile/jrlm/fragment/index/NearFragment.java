/*
 * Shows nearby places of one chosen category around the device's location, as a paged list under a
 * map header, once fine location permission is granted; otherwise it shows a page with a button
 * that opens the app's settings. Control runs from checkLocPermission to setPage, which builds the
 * adapter, the header map and the category buttons. getMyLocation then gets a fix, getLocationData
 * draws it, and goBaiduSearch sizes the request area before getBaiduSearchList loads page 1.
 * Load-more calls getPullupData for later pages, and the fields list, page, btnPosition,
 * requestInfo, request and searchId carry state between these steps.
 */
package com.zennolor.mobile.jrlm.fragment.index;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.MapActivity;
import com.zennolor.mobile.jrlm.adapter.near.NearAdapter;
import com.zennolor.mobile.jrlm.entity.near.NearBtnItem;
import com.zennolor.mobile.jrlm.entity.near.NearNew;
import com.zennolor.mobile.jrlm.fragment.base.BaseFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.NearView;
import com.zennolor.mobile.jrlm.ui.ptrview.FooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.listener.CnsLocationListener;
import spa.lyh.cn.ft_location.location.locate.CnsLocationInfo;
import spa.lyh.cn.ft_location.location.map.CnsMapView;
import spa.lyh.cn.ft_location.location.model.LocateError;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class NearFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the settings screen; onActivityResult matches it to check the permission
     * again when the user returns.
     */
    private static final int PERMISSION = 101;
    private View v;
    private LinearLayout normal_page;
    private TextView setting;
    private RelativeLayout rl_back;
    private TextView title;
    private RelativeLayout setting_page;
    /**
     * Backing list of the adapter: one LOADING placeholder while page 1 loads, then the results,
     * with each pull-up page appended.
     */
    private List<NearNew> list;
    private RecyclerView item_recy;
    private NearAdapter adapter;
    private NearView nearView;
    private List<NearBtnItem> btnItem;
    /**
     * Last page number loaded for the current search; set to 1 after a page-1 success and raised
     * only by a successful pull-up.
     */
    private int page;
    /**
     * Incremented on each first-page search so that pull-up replies from an earlier search are ignored.
     */
    private int searchId;
    /**
     * locateInfo is the latest fix, used as the origin for distances and markers; requestInfo
     * copies its coordinates with a radius and is what the search sends.
     */
    private LocateInfo locateInfo, requestInfo;
    /**
     * True while a page-1 search is in flight; it blocks category taps and automatic re-searches,
     * but pull-ups neither set nor check it.
     */
    private boolean request = false;
    /**
     * Index into btnItem of the selected category; starts at 0, so the first automatic search uses
     * the first button.
     */
    private int btnPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        return inflater.inflate(R.layout.fragment_near, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);
        this.v = v;
        BarUtils.autoFitStatusBar(getActivity(), v.findViewById(R.id.status_bar));
        normal_page  = v.findViewById(R.id.normal_page);
        setting = v.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        rl_back  = v.findViewById(R.id.rl_back);
        rl_back.setVisibility(View.GONE);
        title  = v.findViewById(R.id.title);
        title.setText(getString(R.string.near));
        setting_page  = v.findViewById(R.id.setting_page);
        // Chooses which page is visible; the list views are only built when the permission is
        // granted.
        checkLocPermission();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting:// 打开应用设置界面(因为这里点击的是跳转到应用权限设置页面
                // Opens the system details screen for this package; the PERMISSION request code
                // brings control back to onActivityResult.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(localIntent, PERMISSION);
            default:
                break;
        }
    }

    private void checkLocPermission() {
        // lacksPermission returns true when the permission is granted, so this branch is the
        // granted case.
        if (lacksPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            normal_page.setVisibility(View.VISIBLE);
            setting_page.setVisibility(View.GONE);
            // setPage creates list, adapter and nearView anew each time it runs, including after a
            // return from settings.
            setPage();
        } else {
            normal_page.setVisibility(View.GONE);
            setting_page.setVisibility(View.VISIBLE);
        }
    }

    private void setPage() {
        item_recy = v.findViewById(R.id.item_recy);
        item_recy.setLayoutManager(new LinearLayoutManager(mActivity));
        list = new ArrayList<>();
        adapter = new NearAdapter(this, list);
        adapter.getLoadMoreModule().setLoadMoreView(new FooterView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getPullupData();
            }
        });
        // Load-more stays off until checkLoadMore sees at least 10 rows.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        item_recy.setAdapter(adapter);
        nearView = new NearView(getActivity());
        adapter.addHeaderView(nearView);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only CONTENT rows open the map; a tap on the LOADING placeholder does nothing.
                if (list.get(position).getItemType() == NearNew.CONTENT) {
                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    List<NearNew> list = new ArrayList<>();
                    list.add(NearFragment.this.list.get(position));
                    // The tapped row is wrapped in a one-element list so MapActivity gets the same
                    // "listString" JSON shape as the full-list map click, with isShow true instead
                    // of false.
                    intent.putExtra("listString", JSONObject.toJSONString(list));
                    intent.putExtra("info", locateInfo);
                    intent.putExtra("isShow", true);
                    startActivity(intent);
                }
            }
        });
        // The map click listener is attached only after the map reports ready, and a click does
        // nothing until a fix exists.
        nearView.ReadyListener(new CnsMapView.Ready() {
            @Override
            public void ready() {
                nearView.setOnMapviewClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (locateInfo != null) {
                            Intent intent = new Intent(getActivity(), MapActivity.class);
                            intent.putExtra("listString", JSONObject.toJSONString(list));
                            intent.putExtra("info", locateInfo);
                            intent.putExtra("isShow", false);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        nearView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry asks for a new fix after the usual 100 ms delay and clears the tapped
                // view's text.
                getMyLocation(true);
                ((TextView) view).setText("");
            }
        });
        // Buttons must exist before the first search, because getBaiduSearchList reads btnItem.
        setItemPage();
        getMyLocation(true);
    }

    private void setDefaultView() {
        // With a single placeholder row the size is below 10, so checkLoadMore also turns
        // load-more off while the search runs.
        list.clear();
        NearNew nn = new NearNew();
        nn.setItemType(NearNew.LOADING);
        list.add(nn);
        adapter.notifyDataSetChanged();
        checkLoadMore();
    }

    /**
     * 重新设置百度请求地址
     */
    private void setPOIDefault() {
        // Reads locateInfo, so it needs a fix first; radius 1000 is used for every category except
        // index 4.
        requestInfo = new LocateInfo();
        requestInfo.longitude = locateInfo.longitude;
        requestInfo.latitude = locateInfo.latitude;
        requestInfo.isChina = locateInfo.isChina;
        requestInfo.radius = 1000.0F;
    }

    /**
     * 重新设置百度请求地址
     */
    private void setPlaceDefault() {
        // Radius 50000, used only when button index 4 is searched.
        requestInfo = new LocateInfo();
        requestInfo.longitude = locateInfo.longitude;
        requestInfo.latitude = locateInfo.latitude;
        requestInfo.isChina = locateInfo.isChina;
        requestInfo.radius = 50000.0F;
    }

    private void setItemPage() {
        // Six buttons whose typeId equals their index, 0 to 5; the name is also stamped on each
        // result and compared on later taps.
        btnItem = new ArrayList<>();
        NearBtnItem item = new NearBtnItem();
        item.setName("餐馆");
        item.setResId(R.drawable.select_meal);
        item.setTypeId(0);
        btnItem.add(item);

        item = new NearBtnItem();
        item.setName("银行");
        item.setResId(R.drawable.select_bank);
        item.setTypeId(1);
        btnItem.add(item);

        item = new NearBtnItem();
        item.setName("医院");
        item.setResId(R.drawable.select_hospital);
        item.setTypeId(2);
        btnItem.add(item);

        item = new NearBtnItem();
        item.setName("警察局");
        item.setResId(R.drawable.select_police);
        item.setTypeId(3);
        btnItem.add(item);

        item = new NearBtnItem();
        item.setName("使领馆");
        item.setResId(R.drawable.select_consulate);
        item.setTypeId(4);
        btnItem.add(item);

        item = new NearBtnItem();
        item.setName("酒店");
        item.setResId(R.drawable.select_hotel);
        item.setTypeId(5);
        btnItem.add(item);
        nearView.setBtnList(btnItem);
        nearView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A tap during a running search only shows a toast; without a fix it is ignored;
                // otherwise it searches unless the first row is already stamped with this button's
                // name.
                if (request) {
                    showToast(getString(R.string.request));
                } else {
                    if (locateInfo != null) {
                        if (list.size() > 0) {
                            if (!list.get(0).getType().equals(btnItem.get(position).getName())) {
                                goBaiduSearch(position);
                            }
                        } else {
                            goBaiduSearch(position);
                        }
                    }
                }
            }
        });
    }

    private void goBaiduSearch(int btnPosition) {
        this.btnPosition = btnPosition;
        // For example, tapping index 4 builds a request with radius 50000, while index 2 gets
        // radius 1000.
        if (btnPosition == 4) {
            setPlaceDefault();
        } else {
            setPOIDefault();
        }
        // btnPosition is stored first so that later pull-ups query the same category.
        getBaiduSearchList(this.btnPosition);
    }

    /**
     * 设置选中的位置
     */
    private void setSelect(int position) {
        // Exactly one button ends up selected: the one whose index equals position.
        for (int i = 0; i < btnItem.size(); i++) {
            if (position == i) {
                btnItem.get(i).setSelected(true);
            } else {
                btnItem.get(i).setSelected(false);
            }
        }
        nearView.notifyDataSetChanged();
    }


    private void getMyLocation(boolean delay) {
        if (delay) {
            // After 100 ms a new fix is requested; success stores it and searches, failure shows a
            // toast and tells the map there is no location.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CnsLocationInfo.getInstance().getloc(getActivity(), new CnsLocationListener() {
                        @Override
                        public void onSuccess(LocateInfo info) {
                            locateInfo = info;
                            getLocationData();
                        }

                        @Override
                        public void onFailure(LocateError e) {
                            Log.e("LocateError", e.getErrorMsg());
                            showToast(getString(R.string.loc_msg_failed));
                            nearView.showMyLocation(null, false);
                        }
                    });
                }
            }, 100);
        } else {
            // Without delay no new fix is requested; it uses the locateInfo that checkLocation has
            // just replaced.
            getLocationData();
        }
    }

    private void getLocationData() {
        // Draws the user's position, then reruns the current category with a request rebuilt
        // around this fix.
        nearView.showMyLocation(locateInfo, true);
        goBaiduSearch(btnPosition);
    }

    /**
     * Only runs once a fix exists; a new fix replaces the old one only if it lies more than 150
     * metres away, e.g. 200 m replaces it and re-searches, while 100 m changes nothing.
     */
    private void checkLocation() {
        if (locateInfo != null) {
            CnsLocationInfo.getInstance().getloc(getActivity(), new CnsLocationListener() {
                @Override
                public void onSuccess(LocateInfo info) {
                    double distance = DistanceUtil.getDistance(new LatLng(locateInfo.getLatitude(), locateInfo.getLongitude()),
                            new LatLng(info.getLatitude(), info.getLongitude()));
                    if (distance > 150) {
                        locateInfo = info;
                        // locateInfo is replaced even while a search runs, but the re-search is
                        // skipped then.
                        if (!request) {
                            getMyLocation(false);
                        }
                    }
                }

                @Override
                public void onFailure(LocateError e) {
                    Log.e("LocateError", e.getErrorMsg());
                }
            });
        }
    }

    private void getBaiduSearchList(int position) {
        // The selected button is highlighted before the placeholder is shown and the request goes
        // out.
        setSelect(position);
        // requestInfo is rebuilt on a category tap or a new fix (goBaiduSearch), or when still null;
        // otherwise the previous centre and radius are reused.
        if (requestInfo == null) {
            setPOIDefault();
        }
        setDefaultView();
        request = true;
        // Pull-ups capture searchId when they start; this increment makes replies from before this
        // search return early.
        searchId++;
        // Page 1 of the selected category's typeId, around the centre and radius in requestInfo.
        RequestCenter.baiduPOI(mActivity, requestInfo, btnItem.get(position).getTypeId(), 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object o) {
                request = false;
                // data is cast to List<NearNew> on every access, so a 200 reply must carry such a
                // list.
                JsonFromServer server = (JsonFromServer) o;
                if (server.code == 200) {
                    list.clear();
                    // Each result is stamped with the category name, which the button listener
                    // compares against to skip re-searching the category already shown. Each
                    // result also gets its distance from locateInfo, truncated to whole metres
                    // as on the pull-up pages, for example "123".
                    for (int i = 0; i < ((List<NearNew>) server.data).size(); i++) {
                        ((List<NearNew>) server.data).get(i).setType(btnItem.get(position).getName());
                        int distance = (int) DistanceUtil.getDistance(new LatLng(locateInfo.getLatitude(), locateInfo.getLongitude()),
                                new LatLng(((List<NearNew>) server.data).get(i).getLat(), ((List<NearNew>) server.data).get(i).getLng()));
                        ((List<NearNew>) server.data).get(i).setDistance(String.valueOf(distance));
                    }
                    list.addAll(((List<NearNew>) server.data));

                    // true with the full list for page 1; pull-ups pass false with only the new
                    // rows.
                    nearView.showMark(locateInfo, list, true);
                    page = 1;
                    adapter.notifyDataSetChanged();
                    adapter.getLoadMoreModule().loadMoreComplete();
                    checkLoadMore();
                } else {
                    // A non-200 code empties the list and the map; size 0 then turns load-more
                    // off.
                    showToast(getString(R.string.not_found));
                    list.clear();
                    nearView.clearAllMark();
                    adapter.notifyDataSetChanged();
                    adapter.getLoadMoreModule().loadMoreComplete();
                    checkLoadMore();
                }
            }

            @Override
            public void onFailure(Object o) {
                // Transport failure is handled like a non-200 code, with the toast shown last.
                request = false;
                list.clear();
                nearView.clearAllMark();
                adapter.notifyDataSetChanged();
                adapter.getLoadMoreModule().loadMoreComplete();
                checkLoadMore();
                showToast(getString(R.string.not_found));
            }
        });
    }

    /**
     * 检查是否开启加载更多
     */
    private void checkLoadMore() {
        // For example, page 1 with 10 rows turns load-more on and 7 rows turn it off; appended
        // pages only make the list larger.
        if (list.size() >= 10) {
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.getLoadMoreModule().setEnableLoadMore(false);
        }
    }

    private void getPullupData() {
        // page changes only on success, so after a failed pull-up the next attempt asks for the
        // same index; id records which search this belongs to.
        final int index = page + 1;
        final int id = searchId;
        // Uses the requestInfo and btnPosition current at the time of the call.
        RequestCenter.baiduPOI(mActivity, requestInfo, btnItem.get(btnPosition).getTypeId(), index, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object o) {
                if (id != searchId) {
                    return;
                }
                JsonFromServer server = (JsonFromServer) o;
                // 200 appends the rows, 201 ends loading without adding rows, and any other code
                // shows the failed footer.
                switch (server.code) {
                    case 200:
                        for (int i = 0; i < ((List<NearNew>) server.data).size(); i++) {
                            ((List<NearNew>) server.data).get(i).setType(btnItem.get(btnPosition).getName());
                            int distance = (int) DistanceUtil.getDistance(new LatLng(locateInfo.getLatitude(), locateInfo.getLongitude()),
                                    new LatLng(((List<NearNew>) server.data).get(i).getLat(), ((List<NearNew>) server.data).get(i).getLng()));
                            ((List<NearNew>) server.data).get(i).setDistance(String.valueOf(distance));
                        }
                        list.addAll(((List<NearNew>) server.data));
                        // Only the new page's rows get markers, added to those already drawn.
                        nearView.showMark(locateInfo, (List<NearNew>) server.data, false);

                        // For example, page 1 sends index 2, and a 200 reply sets page to 2.
                        page = index;
                        adapter.notifyDataSetChanged();
                        adapter.getLoadMoreModule().loadMoreComplete();
                        checkLoadMore();
                        break;
                    case 201:
                        adapter.getLoadMoreModule().loadMoreEnd();
                        checkLoadMore();
                        break;
                    default:
                        adapter.getLoadMoreModule().loadMoreFail();
                        checkLoadMore();
                        break;
                }
            }

            @Override
            public void onFailure(Object o) {
                // page is left unchanged, so the next load-more retries the same index.
                checkLoadMore();
                adapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }


    public void changeSkin() {
        // nearView exists only once the list page was built (the permission was granted).
        if (nearView == null) return;
        // Re-skins the header and redraws markers for the whole list around the current fix.
        nearView.changeSkin();
        if (locateInfo != null) {
            nearView.showMark(locateInfo, list, true);
        }
    }

    /**
     * 判断是否有权限
     */
    private boolean lacksPermission(Context context, String permission) {
        // Returns true exactly when the permission is granted; every caller treats true as
        // granted.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; any return from settings leads to a new permission check.
        if (requestCode == PERMISSION) { // 重新检查权限
            checkLocPermission();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { // 界面显示时
            // When the page is shown with the permission granted, the position is checked again,
            // and an emptied list is refilled with the current category if a fix exists and no
            // search is running.
            if (lacksPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocation();
                // list is null when setPage never ran, so nothing is refilled then.
                if (list != null && list.size() == 0) {
                    if (locateInfo != null) { // 定位有数据
                        if (!request) { // 不是请求状态
                            getBaiduSearchList(btnPosition);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // nearView is null if the permission was missing at setup, so the map's lifecycle calls
        // are skipped.
        if (nearView != null) {
            nearView.onResume();
        }
        // Only a visible fragment checks its position on resume; onHiddenChanged covers it
        // becoming visible later.
        if (!isHidden()) { // 界面显示时
            if (lacksPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nearView != null) {
            nearView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the map view release its resources along with the fragment.
        if (nearView != null) {
            nearView.onDestroy();
        }
    }
}
