package com.zennolor.mobile.jrlm.adapter.ask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.ask.Label;

import java.util.List;

/**
 * 选择关注页的标签网格：显示标签名，已选的标签处于 activated 状态。
 * 点击由 GridView 的 OnItemClickListener 处理。
 */
public class ChoiceLabelAdapter extends BaseAdapter {
    private Context context;
    private List<Label> list;

    public ChoiceLabelAdapter(Context context, List<Label> list) {
        this.context = context;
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
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_choice_label, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        Label label = list.get(position);
        textView.setText(label.getLabelName());
        textView.setActivated(label.isActivate());
        return textView;
    }
}
