// Stand-in for the maker's lifecycle library (spa.lyh.cn.lib_lifecycle): counts the started
// activities to tell whether the app is in the foreground.
package spa.lyh.cn.lib_lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static int sStarted;

    /** One listener a process: a new one starts with no activity started. */
    public ActivityLifecycleListener() {
        sStarted = 0;
    }

    /** True while at least one activity of the app is started (visible). */
    public static boolean isApplicationInForeground() {
        return sStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sStarted > 0) {
            sStarted--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
