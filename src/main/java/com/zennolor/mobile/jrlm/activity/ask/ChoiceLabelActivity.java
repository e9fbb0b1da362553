/*
 * Lets the user pick up to three question labels and returns the picks to the caller. The caller's
 * current picks arrive as the "selectLabel" extra, the full label list is fetched from the server,
 * and each label whose name matches a pick is marked active. Taps in the grid toggle each label's
 * active flag while choiceNum enforces the limit. The "complete" button collects the active labels
 * in list order and sends them back under the same extra key with RESULT_OK.
 */
package com.zennolor.mobile.jrlm.activity.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.activity.base.AutoTextColorActivity;
import com.zennolor.mobile.jrlm.adapter.ask.ChoiceLabelAdapter;
import com.zennolor.mobile.jrlm.entity.ask.Label;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.PixelUtils;

/**
 * 选择关注
 */
public class ChoiceLabelActivity extends AutoTextColorActivity {

    private RelativeLayout rl_back;
    private TextView title, text_right;
    private GridView all_channel;
    private ChoiceLabelAdapter adapter;//所有标签展示的适配器
    /**
     * Labels from the server, shared by the adapter, the grid click handler and the completion
     * handler; the active flag on each item is the selection state.
     */
    private List<Label> list;
    /**
     * Number of labels currently marked active in list, kept in step with the flags so the limit
     * of 3 can be checked without rescanning.
     */
    private int choiceNum;
    /**
     * Holds the caller's picks on entry and is overwritten with the final picks on completion.
     */
    private ArrayList<Label> selectedLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_label);

        list = new ArrayList<>();
        selectedLabel = new ArrayList<>();
        Intent intent = getIntent();
        selectedLabel = (ArrayList<Label>) intent.getSerializableExtra("selectLabel");
        // The count starts at zero and grows as the caller's picks are matched against the
        // server list, so only shown labels count toward the limit of 3.
        choiceNum = 0;

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title = (TextView) findViewById(R.id.title);
        text_right = (TextView) findViewById(R.id.text_right);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.choice_label));
        text_right.setText(getString(R.string.complete));
        text_right.setVisibility(View.VISIBLE);
        text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the result from the active flags rather than from the incoming picks,
                // so deselected labels are dropped and the order follows the server list.
                selectedLabel.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isActivate()) {
                        selectedLabel.add(list.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("selectLabel", selectedLabel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        all_channel = (GridView) findViewById(R.id.all_channel);
        adapter = new ChoiceLabelAdapter(this, list);
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Grid width left after two 22dp margins and a 300dp block, in pixels; for example a
        // 1080px screen where those convert to 66, 66 and 900 leaves 48.
        int all_width = outMetrics.widthPixels - PixelUtils.dip2px(this, 22) - PixelUtils.dip2px(this, 22) - PixelUtils.dip2px(this, 300);
        // Splits the leftover width over three columns (48 / 3 = 16px spacing in the example),
        // clamping to 0 when the screen is narrower than the fixed parts.
        int item_width = Math.max(0, all_width / 3);
        all_channel.setHorizontalSpacing(item_width);
        all_channel.setAdapter(adapter);

        all_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an active label always deselects it, while a tap on an inactive one is
                // ignored once three are active.
                if (list.get(position).isActivate()) {
                    list.get(position).setActivate(false);
                    // Guards against the counter going negative if it ever falls out of step with
                    // the flags.
                    if (choiceNum > 0) {
                        choiceNum--;
                    }
                } else if (choiceNum < 3) {
                    list.get(position).setActivate(true);
                    choiceNum++;
                }
                adapter.notifyDataSetChanged();
            }
        });

        getAskLabel();
    }

    private void getAskLabel() {
        // The adapter was bound to the empty list in onCreate, so it shows labels only after this
        // callback fills the list and notifies it; a non-200 code or a failure leaves the grid
        // empty.
        RequestCenter.getAskLabel(this,0, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code == 200) {
                    list.addAll((List<Label>) jsonFromServer.data);
                    if (selectedLabel.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Label label = list.get(i);
                            // The break stops at the first name match, so each server label is
                            // activated and counted once even if the same name appears twice among
                            // the picks.
                            for (int j = 0; j < selectedLabel.size(); j++) {
                                if (selectedLabel.get(j).getLabelName().equals(label.getLabelName())) {
                                    list.get(i).setActivate(true);
                                    choiceNum++;
                                    break;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object response) {

            }
        });
    }

    /**
     * Builds one TextView per label and adds it straight into the grid, tracking selection in
     * selectedLabel by name through the views' activated state instead of the Label flags.
     */
    private void addLabel() {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = PixelUtils.dip2px(this, 10);
        params.topMargin = PixelUtils.dip2px(this, 12);
        for (int i = 0; i < list.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_choice_label, null);
            final Label label = list.get(i);
            textView.setText(label.getLabelName());
            all_channel.addView(textView, params);

            for (Label label1 : selectedLabel) {
                if (label1.getLabelName().equals(label.getLabelName())) {
                    textView.setActivated(true);
                }
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap removes the label from selectedLabel if it is already there by name;
                    // otherwise it adds it only while fewer than three are held.
                    if (selectedLabel.size() > 0) {
                        int index = -1;
                        boolean isContinue = false;
                        for (int i = 0; i < selectedLabel.size(); i++) {
                            if (selectedLabel.get(i).getLabelName().equals(label.getLabelName())) {
                                isContinue = true;
                                index = i;
                                break;
                            }
                        }
                        if (isContinue) {
                            textView.setActivated(false);
                            selectedLabel.remove(index);
                        } else {
                            if (selectedLabel.size() < 3) {
                                selectedLabel.add(label);
                                textView.setActivated(true);
                            }
                        }
                    } else {
                        selectedLabel.add(label);
                        textView.setActivated(true);
                    }
                }
            });
        }
    }

}
