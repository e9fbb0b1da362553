// Stand-in for the maker's older Android SDK (cns.workspace.lib.androidsdk): the answer to a request.
package cns.workspace.lib.androidsdk.httputils.listener;

public interface DisposeDataListener {

    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
