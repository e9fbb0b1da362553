// Stand-in for the maker's utility library (spa.lyh.cn.lib_utils): dark or light status bar icons.
package spa.lyh.cn.lib_utils.translucent.statusbar;

import android.view.View;
import android.view.Window;

public class StatusBarFontColorControler {

    /** darkFont true: dark icons for a light background. */
    public static void setStatusBarMode(Window window, boolean darkFont) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
