// Stand-in for the maker's utility library (spa.lyh.cn.lib_utils): a toast shown through the
// application context, so it outlives the screen that raised it.
package spa.lyh.cn.lib_utils.view;

import android.content.Context;

public class Toast {

    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    /** duration: 0 short, 1 long. */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(android.widget.Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public void show() {
        toast.show();
    }
}
