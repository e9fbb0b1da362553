// Stand-in for lib.kingja.switchbutton.SwitchMultiButton (library not served here): a segmented
// switch. Draws its tabs (switchTabs, a string array) in one rounded outline; the selected tab is
// filled with selectedColor (disableColor while disabled). A tap on another tab selects it and calls
// the OnSwitchListener. Attributes are read through the committed lib.kingja.switchbutton.R.
package lib.kingja.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SwitchMultiButton extends View {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private String[] mTabTexts = new String[0];
    private int mSelectedTab;
    private int mSelectedColor;
    private int mDisableColor;
    private float mStrokeRadius;
    private float mStrokeWidth;
    private OnSwitchListener mListener;

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchMultiButton, defStyleAttr, 0);
        mSelectedColor = a.getColor(R.styleable.SwitchMultiButton_selectedColor, Color.parseColor("#eb7b00"));
        mDisableColor = a.getColor(R.styleable.SwitchMultiButton_disableColor, Color.LTGRAY);
        mSelectedTab = a.getInteger(R.styleable.SwitchMultiButton_selectedTab, 0);
        mStrokeRadius = a.getDimension(R.styleable.SwitchMultiButton_strokeRadius, 4 * density);
        mStrokeWidth = a.getDimension(R.styleable.SwitchMultiButton_strokeWidth, density);
        float textSize = a.getDimension(R.styleable.SwitchMultiButton_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int tabsId = a.getResourceId(R.styleable.SwitchMultiButton_switchTabs, 0);
        if (tabsId != 0) {
            mTabTexts = getResources().getStringArray(tabsId);
        }
        String typeface = a.getString(R.styleable.SwitchMultiButton_typeface);
        a.recycle();

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mFillPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedTextPaint.setTextSize(textSize);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedTextPaint.setColor(Color.WHITE);
        if (!TextUtils.isEmpty(typeface)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), typeface);
            mTextPaint.setTypeface(tf);
            mSelectedTextPaint.setTypeface(tf);
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    /** Selects a tab without calling the listener. */
    public void setSelectedTab(int selectedTab) {
        mSelectedTab = selectedTab;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String text : mTabTexts) {
            maxText = Math.max(maxText, mTextPaint.measureText(text));
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float padding = mTextPaint.getTextSize();
        int width = (int) ((maxText + padding * 2) * mTabTexts.length + mStrokeWidth * 2)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (fm.descent - fm.ascent + padding + mStrokeWidth * 2)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTabTexts.length;
        if (count == 0) {
            return;
        }
        int color = isEnabled() ? mSelectedColor : mDisableColor;
        mStrokePaint.setColor(color);
        mFillPaint.setColor(color);
        mTextPaint.setColor(color);
        float half = mStrokeWidth / 2;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        float tabWidth = (right - left) / count;

        // Selected tab: filled, rounded only on the outline's outer corners.
        float selLeft = left + tabWidth * mSelectedTab;
        canvas.save();
        canvas.clipRect(selLeft, top, selLeft + tabWidth, bottom);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, mStrokeRadius, mStrokeRadius, mFillPaint);
        canvas.restore();

        canvas.drawRoundRect(mRect, mStrokeRadius, mStrokeRadius, mStrokePaint);
        for (int i = 1; i < count; i++) {
            float x = left + tabWidth * i;
            canvas.drawLine(x, top, x, bottom, mStrokePaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawText(mTabTexts[i], left + tabWidth * (i + 0.5f), baseline,
                    i == mSelectedTab ? mSelectedTextPaint : mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTabTexts.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float inner = getWidth() - getPaddingLeft() - getPaddingRight();
            int index = (int) ((event.getX() - getPaddingLeft()) / (inner / mTabTexts.length));
            index = Math.max(0, Math.min(mTabTexts.length - 1, index));
            if (index != mSelectedTab) {
                mSelectedTab = index;
                invalidate();
                if (mListener != null) {
                    mListener.onSwitch(index, mTabTexts[index]);
                }
            }
            performClick();
        }
        return true;
    }
}
