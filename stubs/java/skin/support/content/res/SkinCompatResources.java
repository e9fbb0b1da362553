// Stand-in for skin-support's skin.support.content.res.SkinCompatResources (library not served here).
// With a build-in skin loaded (for example "night"), a resource named X resolves to X_night of the same
// type when the app defines one; otherwise, and with the default skin, the resource itself is used.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public final class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getTargetResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, getTargetResId(context, resId));
    }

    private static int getTargetResId(Context context, int resId) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        String skinName = manager == null ? "" : manager.getCurSkinName();
        if (skinName.isEmpty() || resId == 0) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            int skinId = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skinName,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return skinId != 0 ? skinId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
