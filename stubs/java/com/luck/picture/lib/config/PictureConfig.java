// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureConfig (library not served here):
// the selection modes, the default request code and the result extra of the stand-in picker.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    /** Result intent extra: the picked LocalMedia as an ArrayList. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
