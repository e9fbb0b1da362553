/*
 * Describes one country for a letter-indexed list: BaseIndexPinyinBean gets the text to index from
 * getTarget, which returns chineseName. Serializable so it can be put in an Intent or Bundle.
 */
package com.zennolor.mobile.jrlm.entity;

import com.zennolor.mobile.jrlm.ui.indexBar.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * Country of the country list, indexed by its Chinese name.
 */
public class CountryBean extends BaseIndexPinyinBean implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private int countryId;//0 means all countries
    private String chineseName;
    private String code;//dialling code without "+"

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getTarget() {
        return chineseName;
    }
}
