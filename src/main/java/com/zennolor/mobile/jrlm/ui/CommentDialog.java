/*
 * Bottom-anchored comment input. A text watcher toggles a clear button and a character counter and
 * recolours them. The publish button checks that the text is non-blank and at most 150 characters,
 * then passes it with the stored userId to the OnTextListener. show(hint, userId) widens the
 * content to the screen, sets the hint and focus, and records the id. Publishing does not close
 * the dialog; callers use dismiss(boolean) to close it and optionally clear the text.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.listener.OnTextListener;

import skin.support.content.res.SkinCompatResources;

import spa.lyh.cn.lib_utils.view.Toast;

public class CommentDialog extends Dialog {

    private TextView fabu, number;
    private Context context;
    private ViewGroup contentView;
    private LinearLayout clear;
    private EditText comment_text;
    private OnTextListener listener;
    private View bottom_line;
    /**
     * Set by the latest show call and returned with the text; 0 until then.
     */
    private int userId = 0;

    public CommentDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        //软键盘弹出时调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initDialogStyle();
    }

    public CommentDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    private void initDialogStyle() {
        setContentView(createDialogView(R.layout.dialog_comment));
    }

    private ViewGroup createDialogView(int layout) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, null);
        clear = (LinearLayout) contentView.findViewById(R.id.clear);
        comment_text = (EditText) contentView.findViewById(R.id.comment_text);
        fabu = (TextView) contentView.findViewById(R.id.fabu);
        bottom_line = contentView.findViewById(R.id.bottom_line);
        number = (TextView) contentView.findViewById(R.id.number);
        // The counter starts hidden and appears only from 100 characters on.
        number.setVisibility(View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and resets the
                // counter.
                comment_text.setText("");
            }
        });
        comment_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed text, so whitespace-only input still shows the clear button.
                if (comment_text.getText().toString().equals("")) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
                checkText();
            }
        });
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blankness is tested on trimmed text, but the length limit counts the untrimmed
                // text: "hi" followed by 149 spaces is 151 characters and is refused.
                if (!comment_text.getText().toString().trim().equals("")) {
                    String comment = comment_text.getText().toString();
                    if (comment.length() > 150) {
                        Toast.makeText(context, "字数不能大于150", 0).show();
                    } else {
                        if (listener != null) {
                            // The text is passed untrimmed and the dialog stays open; closing it
                            // is left to the listener or caller.
                            listener.onReceivedText(comment, userId);
                        }
                    }
                } else {
                    Toast.makeText(context, "发布内容不能为空", 0).show();
                }
            }
        });
        return contentView;
    }

    /**
     * super.show comes first because the content has window layout params only once attached; the
     * Hint parameter becomes the input's hint.
     */
    public void show(String Hint, int userId) {
        super.show();
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        layoutParams.width = outMetrics.widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        comment_text.setHint(Hint);
        comment_text.requestFocus();
        this.userId = userId;
    }

    /**
     * Plain dismiss() keeps the typed text for the next show; passing true clears it after
     * closing.
     */
    public void dismiss(boolean isClear) {
        super.dismiss();
        if (isClear) {
            comment_text.setText("");
        }
    }

    public void setOnTextListener(OnTextListener listener) {
        this.listener = listener;
    }

    /**
     * Thresholds: the counter shows at 100+ characters and turns the warning colour above 150,
     * matching the publish limit. For example, 120 shows "120" in gray, while 151 colours both the
     * counter and the line.
     */
    private void checkText() {
        String tempStr = comment_text.getText().toString();
        if (tempStr.length() >= 100) {
            number.setVisibility(View.VISIBLE);
        } else {
            number.setVisibility(View.GONE);
        }
        if (tempStr.length() > 150) {
            bottom_line.setBackgroundColor(SkinCompatResources.getColor(context, R.color.count));
            number.setTextColor(SkinCompatResources.getColor(context, R.color.count));
        } else {
            bottom_line.setBackgroundColor(SkinCompatResources.getColor(context, R.color.gray_7));
            number.setTextColor(SkinCompatResources.getColor(context, R.color.gray_8));
        }
        number.setText(tempStr.length() + "");
    }
}
