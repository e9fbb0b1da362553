/*
 * Dialog offering an app update that shows a version label and change notes, with a confirm button
 * and a cancel image. Each show overload fills in the text and stores an int, which is handed back
 * unchanged to whichever listener fires, so one listener can tell several dialogs apart. Both
 * buttons close the dialog first and then call their listener, if one is set.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;

public class NewVersionDialog extends Dialog
{
    private ViewGroup contentView;
    private Context context;
    private TextView new_version_prompt, comfirm, version;
    private ImageView cancel;
    private DialogClickListener cancelListener, confirmListener;
    /**
     * Set on each show and read when a button is tapped. It is 0 when the dialog is shown through
     * the shorter overloads.
     */
    private int ResId;

    public NewVersionDialog(Context context)
    {
        this(context, R.style.CommonDialog);
    }

    public NewVersionDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        this.context = context;
        initDialogStyle();
    }

    /**
     * 显示对话框，使用默认的版本号和更新内容
     */
    @Override
    public void show()
    {
        // Shows the label V1.0.0 with the default content text, and stores 0 as the id.
        show("1.0.0", context.getString(R.string.default_content));
    }

    /**
     * 显示对话框，参数为版本号和更新内容
     */
    public void show(String newVersion, String content)
    {
        show(newVersion, content, 0);
    }

    /**
     * 显示对话框，参数为版本号和更新内容
     */
    public void show(String newVersion, String content, int ResId)
    {
        // Adds a "V" prefix, so "2.3.1" is displayed as V2.3.1. The text is set before
        // super.show(), so the dialog opens with the new values.
        version.setText("V" + newVersion);
        new_version_prompt.setText(content);
        this.ResId = ResId;
        super.show();
    }

    private void initDialogStyle()
    {
        setContentView(createDialogView(R.layout.dialog_new_version));
        // The views are looked up only after createDialogView has assigned contentView.
        new_version_prompt = contentView.findViewById(R.id.new_version_prompt);
        comfirm = contentView.findViewById(R.id.comfirm);
        version = contentView.findViewById(R.id.version);
        cancel = contentView.findViewById(R.id.cancel);
        comfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes even when no listener is set; otherwise the listener then
                // receives the stored ResId.
                dismiss();
                if (confirmListener != null)
                {
                    confirmListener.onDialogClick(ResId);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (cancelListener != null)
                {
                    cancelListener.onDialogClick(ResId);
                }
            }
        });
    }

    private ViewGroup createDialogView(int resId)
    {
        contentView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(resId, null);
        return contentView;
    }

    /**
     * 对提供的两个参数为Dialog设置尺寸大小
     */
    public void setParams(int width, int height)
    {
        // Edits the window attributes directly. The values may be pixel sizes or
        // WindowManager.LayoutParams constants such as MATCH_PARENT.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置尺寸大小
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }

    /**
     * 设置确认键监听器，可执行一系列的操作
     */
    public void setOnConfirmClickListener(DialogClickListener listener)
    {
        confirmListener = listener;
    }

    /**
     * 设置取消键监听器，可执行一系列的操作
     */
    public void setOnCancelClickListener(DialogClickListener listener)
    {
        cancelListener = listener;
    }

    /**
     * 设置确认键的内容
     *
     * @param text String
     */
    public void setConfirmText(String text)
    {
        comfirm.setText(text);
    }

    /**
     * The int passed back is the value given to show(newVersion, content, ResId), or 0 when a
     * shorter overload was used.
     */
    public interface DialogClickListener
    {
        /**
         * 开放式接口，可以在这里执行按钮点击后的一系列操作
         *
         * @param viewId 从外部传入的id值，表明哪个对话框
         */
        void onDialogClick(int viewId);
    }
}
