package com.zennolor.mobile.jrlm.ui.indexBar;

/**
 * Des:
 * 索引数据的基类：getTarget 给出要索引的文字，IIndexBarDataHelper 填入它的拼音和索引标签
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {

    /**
     * Index tag, such as "A", set by IIndexBarDataHelper.fillInexTag.
     */
    private String baseIndexTag;

    /**
     * Pinyin of getTarget(), set by IIndexBarDataHelper.convert and used for sorting.
     */
    private String baseIndexPinyin;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /**
     * Method getTarget invoked 需要转成拼音的文字
     *
     * @return String
     */
    public abstract String getTarget();

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
