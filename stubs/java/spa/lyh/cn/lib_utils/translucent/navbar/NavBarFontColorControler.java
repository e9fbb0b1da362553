// Stand-in for the maker's utility library (spa.lyh.cn.lib_utils): dark or light navigation bar icons.
package spa.lyh.cn.lib_utils.translucent.navbar;

import android.view.View;
import android.view.Window;

public class NavBarFontColorControler {

    /** darkFont true: dark buttons for a light background. */
    public static void setNavBarMode(Window window, boolean darkFont) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
