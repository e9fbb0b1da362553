/*
 * Shows a reusable prompt dialog that is inflated once in the constructor. Each show call picks
 * one of two button layouts: confirm plus cancel, or a single full-width confirm. It then sets the
 * message and stores an int tag that is handed back to the listener of whichever button is tapped.
 * Every button dismisses the dialog before calling its listener. The text setters may be called
 * any time after construction, because the views already exist by then.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;

public class AlertDialog extends Dialog {
    private TextView comfirm, new_version_prompt, comfirm_full, cancel, dialog_title_value;
    private DialogClickListener confirmListener, cancelListener;
    private Context context;
    private ViewGroup contentView;
    /**
     * Caller-chosen tag from the latest show or showComfirm call, 0 by default. It is echoed to
     * the listeners so one listener can tell which prompt was answered.
     */
    private int ResId;

    public AlertDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    public AlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initDialogStyle();
    }

    /**
     * Overrides Dialog.show, so a plain show() gives the default content string, both buttons and
     * tag 0.
     */
    public void show() {
        show(context.getString(R.string.default_content), 0);
    }

    public void show(String title) {
        show(title, 0);
    }

    /**
     * Visibility is set on every call because the same instance may be reused after showComfirm
     * left the two buttons hidden.
     */
    public void show(String title, int ResId) {
        comfirm.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        comfirm_full.setVisibility(View.GONE);
        new_version_prompt.setText(title);
        this.ResId = ResId;
        super.show();
    }

    public void showComfirm(String title) {
        showComfirm(title, 0);
    }

    /**
     * Single-button mode: cancel is hidden, so only the confirm listener can be reached through
     * the buttons.
     */
    public void showComfirm(String title, int ResId) {
        comfirm.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        comfirm_full.setVisibility(View.VISIBLE);
        new_version_prompt.setText(title);
        this.ResId = ResId;
        super.show();
    }

    private void initDialogStyle() {
        // contentView is assigned inside createDialogView, so it must run before the findViewById
        // calls below.
        setContentView(createDialogView(R.layout.dialog_layout));
        new_version_prompt = (TextView) contentView.findViewById(R.id.new_version_prompt);
        comfirm = (TextView) contentView.findViewById(R.id.comfirm);
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        comfirm_full = (TextView) contentView.findViewById(R.id.comfirm_full);
        dialog_title_value = (TextView) contentView.findViewById(R.id.dialog_title_value);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that shows this dialog again is not closed
                // straight afterwards.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onDialogClick(ResId);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onDialogClick(ResId);
                }
            }
        });
        comfirm_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onDialogClick(ResId);
                }
            }
        });
    }

    private ViewGroup createDialogView(int layout) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);
        return contentView;
    }

    /**
     * The width and height can be pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants of
     * WindowManager.LayoutParams.
     */
    public void setParams(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    public void setOnConfirmClickListener(DialogClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelClickListener(DialogClickListener listener) {
        this.cancelListener = listener;
    }

    public void setConfirmText(String text) {
        comfirm.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    /**
     * A String overload beside Dialog.setTitle. It writes into the layout's title view, not the
     * window title, and is picked whenever a String is passed.
     */
    public void setTitle(String str) {
        dialog_title_value.setText(str);
    }

    /**
     * Receives the tag given to the show call that opened the dialog.
     */
    public interface DialogClickListener {
        void onDialogClick(int ResId);
    }
}
