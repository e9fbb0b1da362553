// Stand-in for skin-support's skin.support.SkinCompatManager (library not served here). Keeps the
// current skin name in SharedPreferences and, on every change, calls applySkin() on each live
// activity's SkinCompatSupportable views and on activities that implement SkinCompatSupportable.
// Only build-in skins exist: skin "night" makes SkinCompatResources resolve a resource X to X_night
// when the app defines one.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    /** Build-in skin: resources named "<name>_<skin>" in the app's own package. */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static final String PREFS = "skin_support";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";

    private static SkinCompatManager sInstance;

    private final Application mApplication;
    private final SharedPreferences mPrefs;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final Set<Activity> mActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private boolean mSkinWindowBackgroundEnable = true;
    private String mCurSkinName = "";

    private SkinCompatManager(Application application) {
        mApplication = application;
        mPrefs = application.getSharedPreferences(PREFS, Application.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { mActivities.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { mActivities.remove(activity); }
        });
    }

    /** Set up once per Application instance (a test run may create several). */
    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new SkinCompatManager(application);
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    /** Restores the skin stored by the last loadSkin/restoreDefaultTheme. */
    public void loadSkin() {
        String name = mPrefs.getString(KEY_NAME, "");
        if (name.isEmpty()) {
            restoreDefaultTheme();
        } else {
            loadSkin(name, mPrefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_BUILD_IN));
        }
    }

    public void loadSkin(String skinName, int strategy) {
        mCurSkinName = skinName == null ? "" : skinName;
        mPrefs.edit().putString(KEY_NAME, mCurSkinName).putInt(KEY_STRATEGY, strategy).apply();
        notifyUpdateSkin();
    }

    public void restoreDefaultTheme() {
        mCurSkinName = "";
        mPrefs.edit().putString(KEY_NAME, "").remove(KEY_STRATEGY).apply();
        notifyUpdateSkin();
    }

    /** The loaded skin's name, "" for the default skin. Read by SkinCompatResources. */
    public String getCurSkinName() {
        return mCurSkinName;
    }

    private void notifyUpdateSkin() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            Window window = activity.getWindow();
            View decor = window == null ? null : window.peekDecorView();
            if (decor != null) {
                applySkin(decor);
            }
            if (activity instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) activity).applySkin();
            }
        }
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
