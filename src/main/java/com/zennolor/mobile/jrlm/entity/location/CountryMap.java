package com.zennolor.mobile.jrlm.entity.location;

import java.io.Serializable;

/**
 * IP lookup result: location, carrier, IP range and currency; fixed serialVersionUID keeps stored
 * forms readable.
 */
public class CountryMap implements Serializable {
    private static final long serialVersionUID = 1;
    public int ret;
    public String country;//国家
    public String province;//省
    public String city;//市
    public String district;//区
    public String isp;//运营商
    public String start;//起始IP
    public String end;//结束IP
    public String desc;//地址描述
    public String type;//地址代码
    public String symbol;//货币符号
    public String currencyId;//统一货币代码
}
