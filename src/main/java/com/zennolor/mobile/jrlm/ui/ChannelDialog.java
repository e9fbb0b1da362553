/*
 * Shows a full-screen channel picker: each Channel becomes a tag in a FlowTagGroup. Tapping a tag
 * reports its list index to the OnSingleSelectItemListener and dismisses the dialog; the close
 * icon just dismisses it. Only the three-argument constructor builds anything: createDialogView
 * fills the content first, then initDialogStyle makes the window full-screen and transparent
 * behind the system bars. It also pins the content to the bottom and picks navigation bar icon
 * colours from the app's night-mode settings.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.listener.OnSingleSelectItemListener;

import java.util.List;

import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.TranslucentUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;

public class ChannelDialog extends Dialog {

    private FlowTagGroup all_channel;
    private ImageView ico_close;
    private Activity context;
    private ViewGroup contentView;
    private List<Channel> myChannel;
    private int height;
    private OnSingleSelectItemListener singleSelectItemListener;

    /**
     * Builds no content; only the three-argument constructor calls initDialogStyle.
     */
    public ChannelDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * myChannel must be assigned before initDialogStyle, because createDialogView iterates over
     * it.
     */
    public ChannelDialog(Activity context, List<Channel> myChannel, int height) {
        this(context, R.style.CommonDialog);
        this.myChannel = myChannel;
        this.height = height;
        initDialogStyle();
    }


    private void initDialogStyle() {
        setContentView(createDialogView(R.layout.dialog_select_channel));
        //全屏显示
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP);
            // A no-argument ColorDrawable is transparent, so it replaces the theme's window
            // background and only the content shows over the full-screen window.
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TranslucentUtils.setTranslucentBoth(getWindow());//状态栏、导航栏透明化
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android 9+ the window may extend into the display cutout on the short edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
        }
        // Inside the full-screen window the content keeps its natural height and sits at the
        // bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(layoutParams);

        //导航栏字体颜色
        NavBarFontColorControler.setNavBarMode(getWindow(), !checkDarkStatusFont());
    }

    private ViewGroup createDialogView(int layout) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);

        all_channel = (FlowTagGroup) contentView.findViewById(R.id.all_channel);
        ico_close = (ImageView) contentView.findViewById(R.id.ico_close);

        //设置margin参数
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.
                LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixels, not dp, and this one params object is passed to every
        // addView.
        mlp.leftMargin = 10;
        mlp.rightMargin = 10;
        mlp.topMargin = 10;
        mlp.bottomMargin = 10;

        for (int i = 0; i < myChannel.size(); i++) {
            Channel channel = myChannel.get(i);
            final TextView channel_item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.all_channel_item, null);
            channel_item.setText(channel.channelName);
            all_channel.addView(channel_item, mlp);
            // Copied into a final local so each click reports its own index in myChannel.
            final int position = i;
            channel_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before a tag is tapped; a null listener throws here
                    // before dismiss runs.
                    singleSelectItemListener.onClick(v, position);
                    dismiss();
                }
            });
        }

        ico_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //状态栏、虚拟按键自适应
        BarUtils.autoFitBothBar(context, contentView.findViewById(R.id.status_bar), contentView.findViewById(R.id.nav_bar));

        return contentView;
    }

    public void setSingleSelectItemListener(OnSingleSelectItemListener singleSelectItemListener) {
        this.singleSelectItemListener = singleSelectItemListener;
    }

    /**
     * Returns true when night mode is forced on, or when it is not forced off and auto mode is 1.
     * If night is DARK_NO the result is false whatever auto is; if night is neither constant, auto
     * decides.
     */
    private boolean checkDarkStatusFont() {
        TodaysApplication app = (TodaysApplication) context.getApplication();
        int auto = app.getAutoMode();
        int night = app.getNightMode();
        if (night == TodaysApplication.DARK_YES || (night != TodaysApplication.DARK_NO && auto == 1)) {
            return true;
        } else {
            return false;
        }
    }
}
