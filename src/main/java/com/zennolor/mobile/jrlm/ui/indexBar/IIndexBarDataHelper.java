package com.zennolor.mobile.jrlm.ui.indexBar;

import java.util.List;

/**
 * Des:
 * 处理IndexBar数据的原型接口
 */
public interface IIndexBarDataHelper {

    /**
     * Method convert invoked 处理原始数据 设置拼音,索引值, 子类可以根据自己的数据源增加个性化字段
     *
     * @param datas datas
     * @return IIndexBarDataHelper
     */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    /**
     * Method fillInexTag invoked 对转换后的数据进行填充 添加索引标签，统计索引标签所在的位置
     *
     * @param datas datas
     * @return IIndexBarDataHelper
     */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

    /**
     * Method getSortedIndexDatas invoked 将索引标签集合中未存在的索引标签对应的索引源去除
     *
     * @param indexDataList indexDataList
     * @param indexes       indexes
     * @return IIndexBarDataHelper
     */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> indexDataList, List<String> indexes);

    /**
     * Method sortSourceDatas invoked 对源数据进行排序
     *
     * @param sourceDatas sourceDatas
     * @return IIndexBarDataHelper
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas);

}
