// Stand-in for the maker's pull-to-refresh library (cn.lyh.spa.ptr): the frame used in layouts; the
// app always supplies its own header through setHeaderView.
package cn.lyh.spa.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
