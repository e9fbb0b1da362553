// Stand-in for the maker's older Android SDK (cns.workspace.lib.androidsdk): why a request failed.
package cns.workspace.lib.androidsdk.httputils.exception;

public class OkHttpException extends Exception {

    private final int ecode;

    public OkHttpException(int ecode, String emsg) {
        super(emsg);
        this.ecode = ecode;
    }
}
