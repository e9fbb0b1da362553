/*
 * Holds a list of CountryBean entries together with an int version, exposed through plain getters
 * and setters with no checks; unset fields stay null or zero.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

import java.util.List;

public class AllCountryList extends BaseEntity {
    private List<CountryBean> listA;
    private List listI;
    private int version;

    public List<CountryBean> getListA() {
        return listA;
    }

    public void setListA(List<CountryBean> listA) {
        this.listA = listA;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
