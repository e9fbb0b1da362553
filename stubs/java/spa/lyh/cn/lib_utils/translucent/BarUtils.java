// Stand-in for the maker's utility library (spa.lyh.cn.lib_utils): sizes placeholder views to the
// system bars of a translucent window, reports the navigation bar size, hides bars.
package spa.lyh.cn.lib_utils.translucent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;

public class BarUtils {

    public static void autoFitStatusBar(Activity activity, int statusBarId) {
        autoFitStatusBar(activity, activity.findViewById(statusBarId));
    }

    /** statusBar gets the height of the status bar. */
    public static void autoFitStatusBar(Activity activity, View statusBar) {
        setHeight(statusBar, PixelUtils.getStatusBarHeight(activity));
    }

    public static void autoFitNavBar(Activity activity, int navBarId) {
        autoFitNavBar(activity, activity.findViewById(navBarId));
    }

    /** navBar follows the height of the navigation bar at the bottom (0 when there is none). */
    public static void autoFitNavBar(Activity activity, final View navBar) {
        if (navBar == null) {
            return;
        }
        onNavInsets(navBar, new OnNavHeightListener() {
            @Override
            public void getHeight(int height, int navBarRule) {
                setHeight(navBar, navBarRule == 1 ? height : 0);
            }
        });
    }

    public static void autoFitBothBar(Activity activity, int statusBarId, int navBarId) {
        autoFitBothBar(activity, activity.findViewById(statusBarId), activity.findViewById(navBarId));
    }

    public static void autoFitBothBar(Activity activity, View statusBar, View navBar) {
        autoFitStatusBar(activity, statusBar);
        autoFitNavBar(activity, navBar);
    }

    /** Reports the navigation bar's size now and whenever the window insets change. */
    public static void NavbarHeightCallback(Activity activity, OnNavHeightListener listener) {
        onNavInsets(activity.findViewById(android.R.id.content), listener);
    }

    public static void hideNavigationBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static void onNavInsets(View view, final OnNavHeightListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int side = Math.max(nav.left, nav.right);
                if (nav.bottom == 0 && side > 0) {
                    listener.getHeight(side, 2);
                } else {
                    listener.getHeight(nav.bottom, 1);
                }
                return ViewCompat.onApplyWindowInsets(v, insets);
            }
        });
        ViewCompat.requestApplyInsets(view);
    }

    private static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
