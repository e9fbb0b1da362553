/*
 * Bottom-anchored dialog with two actions: open MainActivity, or dismiss. The views and click
 * handling are wired in the constructor. show stretches the content to the full display width once
 * the dialog is attached.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.MainActivity;

public class BackIndexDialog extends Dialog implements View.OnClickListener {
    private TextView back_index, cancel;
    private Context context;
    private ViewGroup contentView;

    public BackIndexDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    public BackIndexDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initDialogStyle();
    }

    private void initDialogStyle() {
        setContentView(createDialogView(R.layout.dialog_back_index));
    }

    private ViewGroup createDialogView(int layout) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);
        back_index = (TextView) contentView.findViewById(R.id.back_index);
        // The label comes from a string resource, so it overrides any text set in the layout.
        back_index.setText(context.getString(R.string.back_index));
        back_index.setOnClickListener(this);
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_index:
                // Started from the constructor's context; this branch does not dismiss the dialog.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // super.show must come first: the content only has window layout params once it is
        // attached, and before that getLayoutParams would return null.
        super.show();
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Fills the display width, for example 1080 px on a 1080-pixel-wide screen.
        layoutParams.width = outMetrics.widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
    }

}
