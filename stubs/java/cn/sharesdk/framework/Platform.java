// Stand-in for MobTech ShareSDK's Platform (cn.sharesdk, not served here). There is no sign-in
// service: showUser() reports, asynchronously on the main thread, the identity a test set for
// this platform with setTestIdentity, or onError when none is set. ShareParams is the (empty)
// share content type.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private static final Map<String, String[]> testIdentities = new ConcurrentHashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** For tests: the identity platformName signs in as; a null userId removes it. */
    public static void setTestIdentity(String platformName, String userId, String userName, String userIcon) {
        if (userId == null) {
            testIdentities.remove(platformName);
        } else {
            testIdentities.put(platformName, new String[]{userId, userName, userIcon});
        }
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    private void signIn(final int action) {
        final String[] identity = testIdentities.get(name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (identity == null) {
                    if (listener != null) {
                        listener.onError(Platform.this, action, new Throwable("no sign-in service for " + name));
                    }
                    return;
                }
                db.set(identity[0], identity[1], identity[2]);
                if (listener != null) {
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("id", identity[0]);
                    res.put("nickname", identity[1]);
                    res.put("icon", identity[2]);
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
    }
}
