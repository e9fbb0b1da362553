// Stand-in for the Baidu map SDK's Overlay (com.baidu.lbsyun map SDK, not served here): a thing
// added to the map, with caller data attached.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
