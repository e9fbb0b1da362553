package com.zennolor.mobile.jrlm.ui.indexBar;

/**
 * Des:
 * 是否显示标签，标签文字的接口
 */
public interface ISuspensionInterface {

    /**
     * Method getSuspensionTag invoked
     *
     * @return String
     */
    String getSuspensionTag();

    /**
     * Method isShowSuspension invoked 是否显示标签
     *
     * @return boolean
     */
    boolean isShowSuspension();

}
