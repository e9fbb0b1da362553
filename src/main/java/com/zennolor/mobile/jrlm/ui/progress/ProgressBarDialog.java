/*
 * Shows a modal dialog with a circular progress bar and rate text, inflated from a layout and
 * coloured from the skin resources when it is built. The constructor inflates the layout, finds
 * the progress bar and starts it at zero, and setProgress then forwards each value to that bar.
 * dismiss first notifies the stored cancel listener and then calls closeDialog, which resets the
 * bar and closes the dialog. Calling closeDialog directly closes the dialog without notifying the
 * listener.
 */
package com.zennolor.mobile.jrlm.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zennolor.mobile.jrlm.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Des:
 * 进度条Dialog
 */
public class ProgressBarDialog extends Dialog {
    //布局
    private ViewGroup contentView;
    //Context
    private Context context;
    //进度刷
    private RateTextCircularProgressBar progress;
    //取消监听
    private DialogInterface.OnCancelListener listener;

    public ProgressBarDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    public ProgressBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initDialogStyle();
    }

    private void initDialogStyle() {
        // createDialogView must run first because it fills contentView, and the bar lookup below
        // reads from contentView.
        setContentView(createDialogView(R.layout.dialog_progress));
        //初始化ProgressBar
        progress = (RateTextCircularProgressBar) contentView.findViewById(R.id.progress);
        progress.setTextColor(SkinCompatResources.getColor(context, R.color.gray_one));
        progress.setBackgroundColor(SkinCompatResources.getColor(context, R.color.gray_two));
        progress.setPrimaryColor(SkinCompatResources.getColor(context, R.color.main_color));
        progress.setProgress(0);
        // Touching outside the dialog does not close it, so it stays up until code dismisses it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建对话框
     */
    private ViewGroup createDialogView(int layoutRes) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);
        return contentView;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // The listener fires on every call to dismiss, not only when the user cancels.
        if (listener != null) {
            listener.onCancel(this);
        }
        closeDialog();
    }

    public void closeDialog() {
        // The bar is reset to zero so that a reused dialog starts empty on its next show.
        progress.setProgress(0);
        super.dismiss();
    }

    /**
     * 设置进度
     */
    public void setProgress(int value) {
        progress.setProgress(value);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // The listener is only stored here, not handed to Dialog, so it is called only from
        // dismiss.
        this.listener = listener;
    }
}
