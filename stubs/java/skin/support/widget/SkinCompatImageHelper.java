// Stand-in for skin-support's skin.support.widget.SkinCompatImageHelper (library not served here):
// remembers an ImageView's image resource (android:src or setImageResource) and sets it through
// SkinCompatResources, so it follows the current skin. Resource 0 clears the image.
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageHelper {
    private final ImageView mView;
    private int mSrcResId;

    public SkinCompatImageHelper(ImageView view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        mSrcResId = a.getResourceId(0, 0);
        a.recycle();
        applySkin();
    }

    public void setImageResource(int resId) {
        mSrcResId = resId;
        if (resId == 0) {
            mView.setImageDrawable(null);
        } else {
            applySkin();
        }
    }

    public void applySkin() {
        if (mSrcResId != 0) {
            mView.setImageDrawable(SkinCompatResources.getDrawable(mView.getContext(), mSrcResId));
        }
    }
}
