// Stand-in for the maker's pull-to-refresh library (cn.lyh.spa.ptr): how far the header is pulled.
package cn.lyh.spa.ptr.indicator;

public class PtrIndicator {

    private int mCurrentPos;
    private int mLastPos;
    private int mHeaderHeight;
    private boolean mUnderTouch;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    /** A release at or below this offset starts a refresh (the header's full height). */
    public int getOffsetToRefresh() {
        return mHeaderHeight;
    }

    public boolean isUnderTouch() {
        return mUnderTouch;
    }

    public void setCurrentPos(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public void setUnderTouch(boolean underTouch) {
        mUnderTouch = underTouch;
    }
}
