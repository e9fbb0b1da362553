// Stand-in for the maker's older Android SDK (cns.workspace.lib.androidsdk): dark or light status bar
// icons, through the SDK's own AndroidMHelper.
package cns.workspace.lib.androidsdk.utils.statusbar;

import android.app.Activity;

import cns.workspace.lib.androidsdk.utils.statusbar.lightmode.AndroidMHelper;

public class StatusBarFontColorControler {

    /** darkFont true: dark icons for a light background. Returns whether the mode was applied. */
    public static boolean setStatusBarMode(Activity activity, boolean darkFont) {
        return new AndroidMHelper().setLightMode(activity, darkFont);
    }
}
