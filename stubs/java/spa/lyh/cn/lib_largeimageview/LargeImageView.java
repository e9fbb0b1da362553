// Stand-in for the maker's large-image view (spa.lyh.cn.lib_largeimageview): shows a picture scaled
// to the view's width from the top; a taller picture is dragged vertically. Remembers where the
// last tap landed, in view pixels measured from the picture's top-left corner.
package spa.lyh.cn.lib_largeimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class LargeImageView extends ImageView {

    private final int touchSlop;
    private float scale = 1f;
    private float offsetY;
    private float downX, downY, lastY;
    private boolean dragging;
    private int touchX, touchY;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** True once a picture is shown. */
    public boolean hasLoad() {
        return getDrawable() != null && getImageWidth() > 0;
    }

    public int getImageWidth() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    public int getImageHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        offsetY = 0;
        applyMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyMatrix();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // The drag is kept only while the picture can move that way; at its edge the
                // parent (a pager) may take the gesture.
                if (!dragging && Math.abs(dy) > touchSlop
                        && ((dy < 0 && offsetY < maxOffset()) || (dy > 0 && offsetY > 0))) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    offsetY = Math.max(0, Math.min(maxOffset(), offsetY - (event.getY() - lastY)));
                    applyMatrix();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && Math.abs(event.getX() - downX) <= touchSlop) {
                    touchX = (int) event.getX();
                    touchY = (int) (event.getY() + offsetY);
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float maxOffset() {
        return Math.max(0, getImageHeight() * scale - getHeight());
    }

    private void applyMatrix() {
        if (getImageWidth() <= 0 || getWidth() <= 0) {
            return;
        }
        scale = (float) getWidth() / getImageWidth();
        offsetY = Math.min(offsetY, maxOffset());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(0, -offsetY);
        setImageMatrix(matrix);
    }
}
