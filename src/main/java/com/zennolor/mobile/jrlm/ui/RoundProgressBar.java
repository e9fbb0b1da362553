/*
 * Draws a full ring and, over it, a clockwise arc whose sweep follows the progress; both use the
 * same stroke width and sit inside the largest square centred in the padded area. setProgress
 * clamps the value and calls postInvalidate, and progress is volatile, so onDraw sees the newest
 * value.
 */
package com.zennolor.mobile.jrlm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.mobile.jrlm.R;

/**
 * 圆环进度条，进度 0-100，从顶部顺时针画。setProgress 可在任意线程调用。
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;

    protected Paint ringPaint;
    protected Paint progressPaint;
    protected RectF oval = new RectF();
    protected volatile int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = getResources().getDimension(R.dimen.round_progress_bar_width);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.round_progress_bar_ring));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc has round caps, so the ring stays a plain circle while the arc's
        // ends are rounded.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.round_progress_bar_progress));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 draws as 100 and -5 as 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        // Unlike invalidate, postInvalidate works off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so that the stroke stays inside the square: size
        // 100 with stroke 10 gives an oval from 5 to 95.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square along the longer side: 200 by 100 with no padding gives size 100 and
        // left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees is the top, since Canvas angles start at three o'clock and grow clockwise.
        // 360f makes the sweep a float, so progress 25 gives 90 degrees with no integer
        // truncation.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
