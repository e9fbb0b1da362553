// Stand-in for com.zly.widget.CollapsedTextView (library not served here): a TextView whose text,
// when longer than COLLAPSED_LINES lines, is cut to that many lines and followed by a tappable
// "展开" (expand) tip; expanded, the full text is followed by a "收起" (collapse) tip.
package com.zly.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class CollapsedTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private static final String EXPAND_TIP = "展开";
    private static final String COLLAPSE_TIP = "收起";
    private static final String ELLIPSIS = "… ";

    // No field initialisers: TextView's constructor calls setText before they would run.
    private CharSequence mOriginalText;
    private boolean mExpanded;
    private int mTextWidth;
    private Integer mTipsColor;

    public CollapsedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CollapsedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTipsColor(int tipsColor) {
        mTipsColor = tipsColor;
        refresh();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mOriginalText = text == null ? "" : text;
        mExpanded = false;
        super.setText(buildDisplayText(), type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0 && width != mTextWidth) {
            mTextWidth = width;
            refresh();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void refresh() {
        if (mOriginalText != null) {
            super.setText(buildDisplayText(), BufferType.SPANNABLE);
        }
    }

    private CharSequence buildDisplayText() {
        if (mTextWidth <= 0 || TextUtils.isEmpty(mOriginalText)
                || layout(mOriginalText).getLineCount() <= COLLAPSED_LINES) {
            return mOriginalText;
        }
        if (mExpanded) {
            return withTip(mOriginalText, " ", COLLAPSE_TIP);
        }
        int end = layout(mOriginalText).getLineEnd(COLLAPSED_LINES - 1);
        CharSequence shown = withTip(mOriginalText.subSequence(0, end), ELLIPSIS, EXPAND_TIP);
        while (end > 0 && layout(shown).getLineCount() > COLLAPSED_LINES) {
            end--;
            shown = withTip(mOriginalText.subSequence(0, end), ELLIPSIS, EXPAND_TIP);
        }
        return shown;
    }

    private CharSequence withTip(CharSequence text, String separator, String tip) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
        }
        builder.append(separator);
        int start = builder.length();
        builder.append(tip);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mExpanded = !mExpanded;
                refresh();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mTipsColor != null ? mTipsColor : ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private Layout layout(CharSequence text) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), mTextWidth)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }
}
