// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType (library not served here):
// the gallery modes; the stand-in picker lists images only.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
