// Stand-in for skin-support's androidx.appcompat.app.SkinAppCompatDelegateImpl (library not served
// here). Hands each activity one AppCompat delegate (AppCompatDelegate.create) for its whole life, as
// AppCompatActivity.getDelegate() must; the stand-in SkinCompatManager does the re-skinning.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SkinAppCompatDelegateImpl {
    private static final Map<Context, AppCompatDelegate> sDelegates = new HashMap<>();
    private static Application sCleanupApplication;

    private SkinAppCompatDelegateImpl() {
    }

    public static AppCompatDelegate get(Context context, AppCompatCallback callback) {
        Activity activity = (Activity) context;
        AppCompatDelegate delegate = sDelegates.get(context);
        if (delegate == null) {
            delegate = AppCompatDelegate.create(activity, callback);
            sDelegates.put(context, delegate);
        }
        // The application is known only once the activity is attached (not yet in attachBaseContext).
        Application application = activity.getApplication();
        if (application != null && application != sCleanupApplication) {
            sCleanupApplication = application;
            application.registerActivityLifecycleCallbacks(new Cleanup());
        }
        return delegate;
    }

    /** Drops an activity's delegate after its onDestroy has finished with it. */
    private static final class Cleanup implements Application.ActivityLifecycleCallbacks {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(final Activity activity) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sDelegates.remove(activity);
                }
            });
        }
    }
}
