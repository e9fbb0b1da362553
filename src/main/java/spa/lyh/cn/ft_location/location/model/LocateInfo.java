/*
 * The fields are public and also have accessors. radius has a getter but no setter, so it gets a
 * value only by assigning the field, and the location lookup shown never sets it.
 */
package spa.lyh.cn.ft_location.location.model;

import java.io.Serializable;

/**
 * 定位信息：经纬度，是否国内，查询半径，位置信息
 */
public class LocateInfo implements Serializable {
    public double latitude;
    public double longitude;
    /**
     * True only when the SDK reports the fix as inside China.
     */
    public boolean isChina;
    public float radius;
    public CountryInfo countryInfo;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isChina() {
        return isChina;
    }

    public void setChina(boolean china) {
        isChina = china;
    }

    public float getRadius() {
        return radius;
    }

    public CountryInfo getCountryInfo() {
        return countryInfo;
    }

    public void setCountryInfo(CountryInfo countryInfo) {
        this.countryInfo = countryInfo;
    }
}
