package com.zennolor.mobile.jrlm.adapter.ask;

import android.app.Activity;

import com.zennolor.mobile.jrlm.entity.ask.Label;

import java.util.List;

/**
 * 搜索问题页的推荐标签网格，每格显示一个标签名，与选择关注页的标签同样的格子。
 */
public class AskSearchChannelAdapter extends ChoiceLabelAdapter {

    public AskSearchChannelAdapter(Activity activity, List<Label> list) {
        super(activity, list);
    }
}
