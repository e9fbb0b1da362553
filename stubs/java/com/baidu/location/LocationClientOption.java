// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.lbsyun location SDK, not
// served here).
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean openGps;
    boolean isNeedAddress;

    public LocationClientOption() {
    }

    /** "gcj02", "bd09" or "bd09ll". The configured fix is taken to be in the asked system. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Country, city and address are reported only when asked for. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
