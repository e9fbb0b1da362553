/*
 * Header view for a nearby-places screen that combines a map, one line of location text and a
 * three-column grid of buttons. The host forwards lifecycle calls to the map, passes location
 * results to showMyLocation and marker lists to showMark. It must supply the button list through
 * setBtnList before attaching an item listener or notifying changes. When the map reports it is
 * ready, the view applies the current light or dark look and then calls the host's ready callback.
 * After a failed location, the text offers a tappable retry span that calls the retry listener.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.adapter.near.NearBtnAdapter;
import com.zennolor.mobile.jrlm.entity.near.NearBtnItem;
import com.zennolor.mobile.jrlm.entity.near.NearNew;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_location.location.map.CnsMapView;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_location.location.model.Near;

public class NearView extends LinearLayout
{
    private Context mContext;
    private RecyclerView recy;
    private CnsMapView mapView;
    private TextView address;
    private NearBtnAdapter adapter;

    public NearView(Context context)
    {
        this(context, null);
    }

    public NearView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NearView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private LinearLayout mRootView;

    private void initView()
    {
        // Inflates with this view as the parent, so the layout's children are attached directly
        // and the returned root is this view itself.
        mRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.near_header,
                this);
        recy = mRootView.findViewById(R.id.recy);
        address = mRootView.findViewById(R.id.address);
        mapView = mRootView.findViewById(R.id.mapview);
        mapView.ReadyListener(new CnsMapView.Ready()
        {
            @Override
            public void ready()
            {
                // Calls changeSkin before the host's callback, so the map's opacity and marker
                // bitmaps are already set when the host starts using the map.
                changeSkin();
                if (ready != null)
                {
                    ready.ready();
                }
            }
        });

    }

    public void onResume()
    {
        // Forwards the host's lifecycle events so the map view can resume, pause and release its
        // resources.
        if (mapView != null)
        {
            mapView.onResume();
        }
    }

    public void onPause()
    {
        if (mapView != null)
        {
            mapView.onPause();
        }
    }

    public void onDestroy()
    {
        if (mapView != null)
        {
            mapView.onDestroy();
        }
    }

    /**
     * 显示我的位置
     *
     * @param l 位置信息对象
     * @param r 定位是否成功
     */
    public void showMyLocation(final LocateInfo l, boolean r)
    {
        // r decides between showing l on the map and showing the retry message. l is read only
        // when r is true.
        if (r)
        {
            mapView.showMap(l);
            mapView.moveMap();
            // A null or empty address falls back to a fixed message instead of showing the result
            // suffix on its own.
            if (!TextUtils.isEmpty(l.countryInfo.getAddr()))
            {
                address.setText(l.countryInfo.getAddr() + " " + mContext.getString(R.string.near_result));
            }
            else
            {
                address.setText(mContext.getString(R.string.near_address_wrong));
            }
        }
        else
        {
            // Joins two strings with a full-width comma. The span offsets below are fixed
            // character positions within this combined text.
            String wrong = mContext.getString(R.string.near_wrong) + "，" + mContext.getString(R.string.try_again);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    wrong);
            // onClick is overridden, so a tap calls the retry listener with the address TextView
            // instead of opening a link.
            ClickableSpan clickableSpan = new URLSpan("")
            {
                @Override
                public void onClick(View widget)
                {
                    if (listener != null)
                    {
                        listener.onClick(address);
                    }
                }
            };
            // Offsets 12 to 15 include the start and exclude the end, so three characters get the
            // click, the colour and the underline. The joined text must be at least 15 characters
            // long for setSpan to accept them.
            spannableStringBuilder.setSpan(clickableSpan, 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(mContext, R.color.blue)),
                    12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new UnderlineSpan(), 12, 15,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            address.append(spannableStringBuilder);
            // Without LinkMovementMethod, the TextView would not deliver taps to the
            // ClickableSpan.
            address.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 显示标记点到地图上
     *
     * @param l         位置信息对象
     * @param list      NearNew的集合
     * @param focusInfo 是否自动调整比例尺
     */
    public void showMark(LocateInfo l, List<NearNew> list, boolean focusInfo)
    {
        // Copies the items into a new List<Near> because the map view takes that element type. The
        // NearNew items go in unchanged and in the same order.
        List<Near> ln = new ArrayList<>();
        ln.addAll(list);
        mapView.showMark(l, ln, focusInfo);
    }

    /**
     * 清除地图上所有标记点
     */
    public void clearAllMark()
    {
        mapView.clearAllMark();
    }

    /**
     * 设置标记点的路线RecyclerView的list
     *
     * @param list NearBtnItem的集合
     */
    public void setBtnList(List<NearBtnItem> list)
    {

        adapter = new NearBtnAdapter(mContext, list);
        // Shows three buttons per row. Each call creates a new adapter, so any item listener set
        // earlier must be set again.
        recy.setLayoutManager(new GridLayoutManager(mContext, 3));
        recy.setAdapter(adapter);
    }

    /**
     * 设置路线RecyclerView的list发生变化后，通知更新
     */
    public void notifyDataSetChanged()
    {
        // Needs setBtnList to have run first, because that is where adapter is created.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置路线RecyclerView的Item点击监听
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        // Same precondition as above: this call needs the adapter created by setBtnList.
        adapter.setOnItemClickListener(listener);
    }

    /**
     * 设置地图的点击监听
     *
     * @param l OnClickListener
     */
    public void setOnMapviewClicklistener(View.OnClickListener l)
    {
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                // Map taps reach the listener only while at least one mark is on the map, and the
                // listener receives a null view.
                if (mapView.getMarkNo() > 0)
                {
                    l.onClick(null);
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi)
            {

            }
        });
    }

    private CnsMapView.Ready ready;

    public void ReadyListener(CnsMapView.Ready ready)
    {
        this.ready = ready;
    }

    public void changeSkin()
    {
        // In dark mode the map is dimmed to 60% opacity; light mode restores full opacity.
        if (TodaysApplication.getInstance().isDark())
        {
            mapView.getmMapView().setAlpha(0.6f);
        }
        else
        {
            mapView.getmMapView().setAlpha(1.0f);
        }
        // Rebuilds the marker bitmaps and redraws the grid so both reflect the current skin.
        // adapter stays null until setBtnList runs, hence the check.
        mapView.reBuildMarkBitmap();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener listener;

    public void setRetryListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }
}
