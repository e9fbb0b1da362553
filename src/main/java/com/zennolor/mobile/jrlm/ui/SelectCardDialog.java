/*
 * A bottom-anchored dialog with a single action row and a cancel row. show(text, position) sets
 * the label, stores the position and shows the dialog. Tapping the action passes that stored
 * position to the listener and closes, while cancel only closes. The overridden show() stretches
 * the content to the display width and pins the window to the bottom.
 */
package com.zennolor.mobile.jrlm.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

public class SelectCardDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup contentView;
    private TextView back_index;
    private TextView cancel;
    private MyItemClickListener listener;
    /**
     * The last value given to show(text, position); it stays 0 if only the plain show() has been
     * called.
     */
    private int positon;

    public SelectCardDialog(Context context) {
        this(context,R.style.CommonDialog);
    }

    public SelectCardDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        initDialogStyle();
    }

    private void initDialogStyle(){
        setContentView(createDialogView(R.layout.dialog_back_index));
    }

    private ViewGroup createDialogView(int layoutResId){
        contentView= (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId,null);
        back_index=contentView.findViewById(R.id.back_index);
        back_index.setOnClickListener(this);
        cancel=contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_index:
                if(listener!=null){
                    // The listener is optional; without one, the action row just dismisses.
                    listener.OnMyClick(v,positon);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void show(String text,int positon){
        back_index.setText(text);
        this.positon=positon;
        show();
    }

    public void setOnSelectClickListener(MyItemClickListener l){
        this.listener=l;
    }

    @Override
    public void show() {
        // Sizing runs after super.show() so the displayed content takes the display's full pixel
        // width.
        super.show();
        ViewGroup.LayoutParams params=contentView.getLayoutParams();
        DisplayMetrics dm=new DisplayMetrics();
        WindowManager windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        params.width=dm.widthPixels;
        contentView.setLayoutParams(params);

        getWindow().setGravity(Gravity.BOTTOM);
    }
}
