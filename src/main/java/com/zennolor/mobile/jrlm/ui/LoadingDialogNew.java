/*
 * Shows a loading dialog whose image background is a frame animation that runs only while the
 * dialog is on screen: show starts it and dismiss stops it.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.mobile.jrlm.R;

public class LoadingDialogNew extends Dialog {
    private ImageView loading;
    private Context context;
    private ViewGroup contentView;
    private AnimationDrawable drawable;

    public LoadingDialogNew(Context context) {
        this(context, R.style.CommonDialog);
    }

    public LoadingDialogNew(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initDialogStyle();
    }

    private void initDialogStyle() {
        setContentView(createDialogView(R.layout.dialog_loadingnew));
    }

    private ViewGroup createDialogView(int layout) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);
        loading = (ImageView) contentView.findViewById(R.id.loading);
        // The cast needs the layout's loading image to have an AnimationDrawable background;
        // anything else throws ClassCastException during construction.
        drawable = (AnimationDrawable) loading.getBackground();
        return contentView;
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show, once the dialog is on screen.
        drawable.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        drawable.stop();
    }

}
