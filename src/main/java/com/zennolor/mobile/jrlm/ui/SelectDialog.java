/*
 * A full-screen selection dialog whose items come from SelectAdapter in single or multiple mode,
 * under a title header. Single-select taps go straight from the adapter to the caller's listener.
 * Multiple-select taps are captured by an internal listener that records the last view and index
 * list, and the footer button, shown only in multiple mode, forwards them with the position given
 * to show(position). The window is translucent, fills the screen and holds the content at the
 * bottom; the navigation bar mode follows the app's dark setting.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.adapter.SelectAdapter;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.listener.OnSingleSelectItemListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.TranslucentUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;

public class SelectDialog extends Dialog {

    private Activity context;
    List<SelectItem> list;
    private ViewGroup contentView;
    private RecyclerView recy_select;
    private SelectAdapter adapter;
    private OnMultpleSelectItemListener multpleListener;
    private int mode;  //1:多选 0:单选
    private TextView tv_title;
    private String title;
    private HorizontalDividerItemDecoration itemDecoration;
    private RelativeLayout img_close_area;
    private RelativeLayout footer_click;
    /**
     * Last view reported by the adapter's multiple-select callback; the footer does nothing until
     * one has arrived.
     */
    private View view;
    /**
     * Starts empty and is replaced by the adapter's list on each multiple-select callback.
     */
    private ArrayList<Integer> pList;
    /**
     * -1 until show(position) is called; the footer forwards it unchanged.
     */
    private int position=-1;

    private SelectDialog(Activity context, int theme) {
        super(context, theme);
        this.context=context;
    }

    public SelectDialog(Activity context, List<SelectItem> list,String title,int mode){
        // The fields must be set before initDialogStyle, because createDialogView reads list, mode
        // and title while building the views.
        this(context,R.style.CommonDialog);
        this.list=list;
        this.mode=mode;
        this.title=title;
        initDialogStyle();
    }

    private void initDialogStyle(){
        setContentView(createDialogView(R.layout.dialog_select));
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP);
            // Replaces the theme background with a ColorDrawable that has no colour set, so only
            // the inflated content is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            TranslucentUtils.setTranslucentBoth(getWindow());
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The cutout mode field only exists from API 28, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //Android 9.0以上设置刘海区显示，
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
        }

        // The window is match-parent, so the content wraps its height and is pushed to the bottom
        // edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(params);

        // Passes true when the app is not in dark display, as decided by checkDarkStatusFont.
        NavBarFontColorControler.setNavBarMode(getWindow(), !checkDarkStatusFont());

    }

    private ViewGroup createDialogView(int layoutResId){
        contentView= (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId,null);
        pList=new ArrayList<>();

        recy_select=contentView.findViewById(R.id.recy_select);
        recy_select.setLayoutManager(new LinearLayoutManager(context));
        itemDecoration=new HorizontalDividerItemDecoration.Builder(context)
                .color(SkinCompatResources.getColor(context,R.color.dialog_gray))
                .sizeResId(R.dimen.ptr_divider_1dp)
                .build();
        recy_select.addItemDecoration(itemDecoration);

        adapter=new SelectAdapter(context,list,mode);
        tv_title=contentView.findViewById(R.id.header_title);
        tv_title.setText(title);
        footer_click=contentView.findViewById(R.id.footer_click);
        if(mode==SelectAdapter.MULTPLE_SELECT){
            footer_click.setVisibility(View.VISIBLE);
            footer_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming needs a listener and at least one recorded selection tap;
                    // otherwise the footer tap is ignored.
                    if(multpleListener!=null&&view!=null&&pList!=null){
                        multpleListener.onClick(view,pList,position);
                    }
                }
            });
        }else {
            footer_click.setVisibility(View.GONE);
        }

        recy_select.setAdapter(adapter);
        BarUtils.autoFitNavBar(context,contentView.findViewById(R.id.nav_bar));
        return contentView;
    }

    public void show(int position) {
        show();
        // The position is stored after showing; the footer only reads it when tapped, so it is set
        // by then.
        this.position=position;
    }

    public void setSingleSelectItemListener(OnSingleSelectItemListener singleSelectItemListener) {
        // The adapter exists once the constructor finishes, so this can be called any time after
        // construction.
        adapter.setSingleSelectItemListener(singleSelectItemListener);
    }

    public void setMultpleSelectItemListener(OnMultpleSelectItemListener multpleListener) {
        this.multpleListener = multpleListener;
        // The caller's listener is kept for the footer, while the adapter gets a wrapper that only
        // records the view and index list. The adapter's third argument is ignored, and the caller
        // is notified only on a footer tap, with the position from show(position).
        adapter.setMultpleSelectItemListener(new OnMultpleSelectItemListener() {
            @Override
            public void onClick(View view, ArrayList<Integer> pList,int p) {
                SelectDialog.this.view=view;
                SelectDialog.this.pList=pList;
            }
        });
    }

    private boolean checkDarkStatusFont() {
        TodaysApplication application = (TodaysApplication) context.getApplication();
        int autoMode = application.getAutoMode();
        int nigthMode = application.getNightMode();
        // True when night mode is forced on, or when it is not forced off and auto mode is 1. For
        // example, DARK_NO always yields false. This requires the activity's application to be
        // TodaysApplication.
        return nigthMode == TodaysApplication.DARK_YES || (nigthMode != TodaysApplication.DARK_NO && autoMode == 1);
    }
}
