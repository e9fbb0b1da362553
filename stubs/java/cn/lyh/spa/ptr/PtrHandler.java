// Stand-in for the maker's pull-to-refresh library (cn.lyh.spa.ptr): the frame asks this handler
// whether a pull may start and tells it when a refresh begins.
package cn.lyh.spa.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
