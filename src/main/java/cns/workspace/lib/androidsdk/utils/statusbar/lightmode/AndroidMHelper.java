/*
 * Lets an activity switch its status-bar icons to the dark-on-light style on Android 6.0 (API 23)
 * and later. It does this by setting the system UI visibility flags on the window's decor view,
 * and returns true when applied. On older releases it only logs a warning and returns false.
 */
package cns.workspace.lib.androidsdk.utils.statusbar.lightmode;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

public class AndroidMHelper implements ILightModeHelper {

    @Override
    public boolean setLightMode(Activity activity, boolean isLightMode) {
        boolean success = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightMode) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // setSystemUiVisibility replaces the whole flag set, so this clears the
                // light-status-bar flag along with any other flags.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            success = true;
        } else {
            Log.w("LightModeException", "Failed to match Android 6.0");
        }

        return success;
    }
}
