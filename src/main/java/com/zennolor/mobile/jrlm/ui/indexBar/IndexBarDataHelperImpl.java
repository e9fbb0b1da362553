/*
 * Fills in the pinyin and tag fields of index beans and sorts them for IndexBar. sortSourceDatas
 * runs three steps in order: convert stores each target's upper-case initial, fillInexTag keeps a
 * single A-Z letter as the tag and maps anything else to "#", then the list is sorted in place by
 * tag and, within a tag, by a Chinese-locale Collator on the target text. getSortedIndexDatas is
 * separate and trims an index list down to the tags the data holds.
 */
package com.zennolor.mobile.jrlm.ui.indexBar;

import android.icu.text.AlphabeticIndex;
import android.os.Build;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Des:
 * IIndexBarDataHelper 的实现。汉字的拼音首字母由系统的中文(拼音)索引得出(API 24 起)，
 * 同一标签内按中文拼音排序，"#" 排在最后。
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {
    public static final String OTHER_TAG = "#";

    /**
     * Built on first use on API 24 and up, then reused for every later lookup.
     */
    private AlphabeticIndex.ImmutableIndex<String> pinyinIndex;//低版本不用

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return this;
        }
        for (BaseIndexPinyinBean bean : datas) {
            bean.setBaseIndexPinyin(getPinyinInitial(bean.getTarget()));
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return this;
        }
        for (BaseIndexPinyinBean bean : datas) {
            String pinyin = bean.getBaseIndexPinyin();
            // Only a single character from A to Z becomes the tag. Any other bucket label,
            // including the "#" given for empty targets, maps to OTHER_TAG.
            if (pinyin != null && pinyin.length() == 1 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') {
                bean.setBaseIndexTag(pinyin);
            } else {
                bean.setBaseIndexTag(OTHER_TAG);
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> indexDataList, List<String> indexes) {
        if (indexDataList == null || indexes == null) {
            return this;
        }
        List<String> present = new ArrayList<>();
        for (BaseIndexPinyinBean bean : indexDataList) {
            String tag = bean.getBaseIndexTag();
            // present keeps each tag once, in the order first seen.
            if (tag != null && !present.contains(tag)) {
                present.add(tag);
            }
        }
        // retainAll keeps the order of indexes, so the bar stays A-Z then "#" whatever the data
        // order. For example, data tagged B then A gives [A, B].
        indexes.retainAll(present);
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (sourceDatas == null || sourceDatas.isEmpty()) {
            return this;
        }
        convert(sourceDatas);
        fillInexTag(sourceDatas);
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                String tag1 = o1.getBaseIndexTag();
                String tag2 = o2.getBaseIndexTag();
                // When tags differ, "#" sorts after every letter and letters compare
                // alphabetically. Tags cannot be null here because fillInexTag has just set one on
                // every bean.
                if (!tag1.equals(tag2)) {
                    if (OTHER_TAG.equals(tag1)) {
                        return 1;
                    } else if (OTHER_TAG.equals(tag2)) {
                        return -1;
                    }
                    return tag1.compareTo(tag2);
                }
                // When tags match, the Collator orders the targets by Chinese locale rules, and a
                // null target counts as an empty string.
                return collator.compare(nonNull(o1.getTarget()), nonNull(o2.getTarget()));
            }
        });
        return this;
    }

    /**
     * 拼音首字母(大写)。系统中文索引把汉字按拼音、拉丁字母按字母归入 A-Z，其余的得到别的标签。
     */
    private String getPinyinInitial(String target) {
        if (TextUtils.isEmpty(target)) {
            return OTHER_TAG;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (pinyinIndex == null) {
                pinyinIndex = new AlphabeticIndex<String>(Locale.CHINA).buildImmutableIndex();
            }
            // Returns the label of the bucket the text falls into.
            return pinyinIndex.getBucket(pinyinIndex.getBucketIndex(target)).getLabel();
        }
        // Below API 24 the first character is only upper-cased, so a Chinese target keeps its own
        // character and fillInexTag later tags it "#".
        return target.substring(0, 1).toUpperCase(Locale.ENGLISH);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
