/*
 * Serializable holder for the address parts of a location fix, which CnsLocationInfo sets one by
 * one from the SDK result. Only country, city and addr can be read back here; countryCode,
 * province, district and street have setters but no getters.
 */
package spa.lyh.cn.ft_location.location.model;

import java.io.Serializable;

/**
 * 位置信息：国家，省份，城市，区县，街道，地址
 */
public class CountryInfo implements Serializable {
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * The full address text, kept beside the separate parts.
     */
    private String addr;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
