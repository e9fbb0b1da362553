/*
 * Dialog that shows a given text and, below it, its translation fetched from the server. The
 * constructor inflates the layout and wires a back button, a source-language spinner, a
 * target-language spinner and night-mode popup colours. Selecting a source only stores its code in
 * from; selecting a target stores to and, unless from equals to, calls getFanYi, whose response
 * text fills the translation view.
 */
package com.zennolor.mobile.jrlm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

public class TranslateDialog extends Dialog {
    private RelativeLayout rl_back;
    private TextView tv_original, tv_translate;
    /**
     * from starts empty and to starts at "zh", matching target position 0; from gets a code once
     * the source spinner reports a selection.
     */
    private String qString, from="", to="zh";
    private ViewGroup contentView;
    private Spinner spinner1,spinner2;
    private Activity activity;
    /**
     * Positions here must match the source switch: 0 to auto, 1 to zh, 2 to spa, 3 to pt.
     */
    private String[] originalArray = {"自动", "中文", "西语","葡语"};
    /**
     * Positions here must match the target switch: 0 to zh, 1 to spa, 2 to pt.
     */
    private String[] translateArray = {"中文", "西语","葡语"};
    /**
     * activity and qString are stored before initDialogStyle because it uses both.
     */
    public TranslateDialog(Activity activity, int themeResId, String qString) {
        super(activity, themeResId);
        this.activity = activity;
        this.qString = qString;
        initDialogStyle();
    }

    public TranslateDialog(Activity activity, String qString) {
        this(activity, R.style.CommonDialog, qString);
    }

    private void initDialogStyle() {
        // createDialogView also sets contentView, which every findViewById below depends on.
        setContentView(createDialogView(R.layout.dialog_translate));
        rl_back = contentView.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        spinner1 = contentView.findViewById(R.id.spinner1);
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_select, originalArray);
        adapter.setDropDownViewResource(R.layout.spinner_item_unselect);
        spinner1.setAdapter(adapter);
        spinner1.setSelection(0);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 3 leaves from unchanged, and changing the source never
                // sends a request by itself.
                switch (position){
                    case 0:
                        from = "auto";
                        break;
                    case 1:
                        from = "zh";
                        break;
                    case 2:
                        from = "spa";
                        break;
                    case 3:
                        from = "pt";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_original = contentView.findViewById(R.id.tv_original);
        tv_original.setText(qString);
        tv_translate = contentView.findViewById(R.id.tv_translate);
        spinner2 = contentView.findViewById(R.id.spinner2);
        ArrayAdapter adapter1 = new ArrayAdapter<String>(activity,R.layout.spinner_item_select,translateArray);
        adapter1.setDropDownViewResource(R.layout.spinner_item_unselect);
        spinner2.setAdapter(adapter1);
        spinner2.setSelection(0);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        to= "zh";
                        break;
                    case 1:
                        to = "spa";
                        break;
                    case 2:
                        to = "pt";
                        break;
                }
                // Example: source 中文 gives from "zh" and target position 0 gives to "zh", so only
                // the toast appears and no request is sent; from "auto" never matches any target.
                if(from.equals(to)){
                    Toast.makeText(activity, "原语言和翻译语言一致。", Toast.LENGTH_LONG).show();
                }else {
                    getFanYi();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //适配夜间模式
        if (TodaysApplication.getInstance().isDark()) {
            spinner1.setPopupBackgroundResource(R.color.white_setting_night);
            spinner2.setPopupBackgroundResource(R.color.white_setting_night);
        }else{
            spinner1.setPopupBackgroundResource(R.color.white_setting);
            spinner2.setPopupBackgroundResource(R.color.white_setting);
        }
    }

    private ViewGroup createDialogView(int layoutId) {
        // With a null parent, layout parameters set on the layout's root are not applied.
        contentView  =(ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, null);
        return contentView;
    }


    /**
     * Each call starts a new request with the current from and to; with several in flight,
     * whichever success arrives last sets the text.
     */
    private void getFanYi() {
        RequestCenter.getFanYi(activity, qString, from, to, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers,Object responseObj) {
                // The response must be a JsonFromServer whose info holds a CharSequence, or these
                // casts throw.
                JsonFromServer entity = (JsonFromServer) responseObj;
                tv_translate.setText((CharSequence) entity.info);
            }

            // On failure the translation view is cleared and the user is told.
            @Override
            public void onFailure(Object reasonObj) {
                tv_translate.setText("");
                Toast.makeText(activity, "翻译失败。", Toast.LENGTH_LONG).show();
            }
        });
    }
}
