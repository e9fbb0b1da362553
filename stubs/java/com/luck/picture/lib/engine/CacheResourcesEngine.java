// Stand-in for PictureSelector's com.luck.picture.lib.engine.CacheResourcesEngine (library not served
// here): maps a network picture's url to a local cached file path ("" when it cannot be fetched). The
// stand-in picker only lists local files, so it keeps the engine without calling it.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    String onCachePath(Context context, String url);
}
