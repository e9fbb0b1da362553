/*
 * Bottom-anchored dialog that lists the map apps installed on the device so the user can pick one.
 * At construction it inflates its layout, adds a divider to the list, checks four package names,
 * adds one entry with a fixed code for each app found, and binds the entries to the adapter.
 * Tapping an entry reports that code to the listener set through setOnitemClickListener and closes
 * the dialog; cancel only closes it. Callers can use hasMap to avoid showing an empty list.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.adapter.near.GoMapAdapter;
import com.zennolor.mobile.jrlm.entity.near.GoMap;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;

public class MapDialog extends Dialog implements View.OnClickListener
{
    /**
     * Kept so that show() can resize the inflated root each time the dialog opens.
     */
    private ViewGroup contentView;
    private Context context;
    private TextView cancel;
    /**
     * Filled once, during construction. Its order matches the adapter rows, so a row position maps
     * back to a map code.
     */
    private List<GoMap> list;
    private RecyclerView item_recy;
    private GoMapAdapter adapter;

    public MapDialog(Context context)
    {
        this(context, R.style.CommonDialog);
    }

    public MapDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        this.context = context;
        initDialogStyle();
    }


    private void initDialogStyle()
    {
        setContentView(createDialogView(R.layout.dialog_go_map));
    }


    /**
     * Read when an entry is tapped, so it can be set at any time before then. When it is null, a
     * tap still closes the dialog.
     */
    private MyItemClickListener listener;

    private ViewGroup createDialogView(int resId)
    {
        contentView = (ViewGroup) LayoutInflater.from(this.getContext())
                .inflate(resId, null);
        // 添加事件监听
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        list = new ArrayList<>();
        item_recy = contentView.findViewById(R.id.item_recy);
        HorizontalDividerItemDecoration itemDivider = new HorizontalDividerItemDecoration
                .Builder(context)
                .color(SkinCompatResources.getColor(context, R.color.gray_background))
                .sizeResId(R.dimen.ptr_divider_1dp)
                .build();
        item_recy.setLayoutManager(new LinearLayoutManager(context));
        item_recy.addItemDecoration(itemDivider);
        // Runs last because it sets the adapter on item_recy, which must already be found and have
        // its layout manager.
        checkMaps();
        return contentView;
    }

    private void checkMaps()
    {
        // The checks run in a fixed order. With only the second and fourth apps installed, the
        // list holds codes 1 and 3 at positions 0 and 1, so the listener must use the code, not
        // the position.
        if (MapUtil.isAvilible(context, "com.autonavi.minimap"))
        {
            GoMap map = new GoMap();
            map.setName(context.getString(R.string.map_god));
            map.setCode(0);
            list.add(map);
        }
        if (MapUtil.isAvilible(context, "com.baidu.BaiduMap"))
        {
            GoMap map = new GoMap();
            map.setName(context.getString(R.string.map_baidu));
            map.setCode(1);
            list.add(map);
        }
        if (MapUtil.isAvilible(context, "com.tencent.map"))
        {
            GoMap map = new GoMap();
            map.setName(context.getString(R.string.map_tencent));
            map.setCode(2);
            list.add(map);
        }
        if (MapUtil.isAvilible(context, "com.google.android.apps.maps"))
        {
            GoMap map = new GoMap();
            map.setName(context.getString(R.string.map_google));
            map.setCode(3);
            list.add(map);
        }
        adapter = new GoMapAdapter(context, list);
        item_recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter,
                                    View view, int position)
            {
                if (listener != null)
                {
                    // Looks up the tapped row in the same list the adapter was built from, turning
                    // the position into that app's code.
                    listener.OnMyClick(view, list.get(position).getCode());
                }
                // Closes the dialog whether or not a listener is set.
                dismiss();
            }
        });
    }

    /**
     * 设置条目监听器
     */
    public void setOnitemClickListener(MyItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.cancel)
        {
            dismiss();
        }
    }

    @Override
    public void show()
    {
        super.show();
        // Runs after super.show() on every show. It sets the content width to the full width of
        // the default display in pixels, for example 1080 on a 1080-pixel-wide screen, and then
        // anchors the window to the bottom edge.
        ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);// 当前手机属性保存到metrics
        contentViewParams.width = metrics.widthPixels;// 屏幕宽度设置成dialog的宽度
        contentView.setLayoutParams(contentViewParams);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * @return list长度是否大于0
     */
    public boolean hasMap()
    {
        // True when at least one of the four map apps was found. The list is filled only at
        // construction, so the result does not change afterwards.
        return list.size() > 0;
    }
}
