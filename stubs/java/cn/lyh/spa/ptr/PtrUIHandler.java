// Stand-in for the maker's pull-to-refresh library (cn.lyh.spa.ptr): a header view implements this
// to follow the pull (position changes) and the refresh states.
package cn.lyh.spa.ptr;

import cn.lyh.spa.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {

    /** Back at rest: the header is hidden again. */
    void onUIReset(PtrFrameLayout frame);

    /** The header starts to show (a pull or an automatic refresh begins). */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh runs. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the header now slides away. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /** The header moved; status is one of PtrFrameLayout.PTR_STATUS_*. */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
