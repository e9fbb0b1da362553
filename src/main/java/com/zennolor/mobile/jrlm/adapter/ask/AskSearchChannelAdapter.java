package com.zennolor.mobile.jrlm.adapter.ask;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.ask.Label;

import java.util.List;

/**
 * 搜索问题页的推荐标签网格，每格显示一个标签名。
 * 点击由 GridView 的 OnItemClickListener 处理。
 */
public class AskSearchChannelAdapter extends BaseAdapter {
    private Activity activity;
    private List<Label> list;

    public AskSearchChannelAdapter(Activity activity, List<Label> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // 与选择关注页的标签同样的格子
            textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_choice_label, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(list.get(position).getLabelName());
        return textView;
    }
}
