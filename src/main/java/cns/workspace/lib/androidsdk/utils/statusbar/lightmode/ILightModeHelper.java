/*
 * Strategy contract for toggling an activity's status-bar light mode, reporting whether it was
 * applied.
 */
package cns.workspace.lib.androidsdk.utils.statusbar.lightmode;

import android.app.Activity;

public interface ILightModeHelper {
    boolean setLightMode(Activity activity, boolean isLightMode);
}
