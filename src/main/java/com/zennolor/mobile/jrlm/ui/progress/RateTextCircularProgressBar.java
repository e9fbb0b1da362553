/*
 * Circular progress view that reuses the parent class's ring and progress paints and draws the
 * current progress as a percentage in the middle of its oval. The constructor gives both paints
 * the same stroke width, and each color setter calls invalidate so the change shows on the next
 * draw.
 */
package com.zennolor.mobile.jrlm.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.ui.RoundProgressBar;

/**
 * Des:
 * 圆形进度条，中间显示百分比。进度 0-100，setProgress 可在任意线程调用。
 * setBackgroundColor 设置的是圆环底色，不是 View 的背景。
 */
public class RateTextCircularProgressBar extends RoundProgressBar {
    private Paint textPaint;

    public RateTextCircularProgressBar(Context context) {
        this(context, null);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = getResources().getDimension(R.dimen.rate_text_circular_progress_bar_width);
        // The ring and the progress arc share one stroke width, read from a dimension resource.
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.DKGRAY);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.rate_text_circular_progress_bar_text));
        textPaint.setColor(Color.DKGRAY);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setPrimaryColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically on the oval. Ascent is negative, so the baseline sits half
        // the glyph height below the centre.
        float baseline = oval.centerY() - (fm.ascent + fm.descent) / 2;
        // Drawn after super.onDraw so the text lies on top. With CENTER alignment, the oval's
        // centre X centres the text horizontally.
        canvas.drawText(progress + "%", oval.centerX(), baseline, textPaint);
    }
}
