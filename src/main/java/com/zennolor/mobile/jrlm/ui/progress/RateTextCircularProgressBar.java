package com.zennolor.mobile.jrlm.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennolor.mobile.jrlm.R;

/**
 * Des:
 * 圆形进度条，中间显示百分比。进度 0-100，setProgress 可在任意线程调用。
 * setBackgroundColor 设置的是圆环底色，不是 View 的背景。
 */
public class RateTextCircularProgressBar extends View {
    private static final int MAX = 100;

    private Paint backgroundPaint;
    private Paint primaryPaint;
    private Paint textPaint;
    private RectF oval = new RectF();
    private volatile int progress;

    public RateTextCircularProgressBar(Context context) {
        this(context, null);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = getResources().getDimension(R.dimen.rate_text_circular_progress_bar_width);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.LTGRAY);
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setStrokeWidth(strokeWidth);
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        primaryPaint.setColor(Color.DKGRAY);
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
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setPrimaryColor(int color) {
        primaryPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = backgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        int value = progress;
        canvas.drawArc(oval, -90, 360f * value / MAX, false, primaryPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = oval.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(value + "%", oval.centerX(), baseline, textPaint);
    }
}
