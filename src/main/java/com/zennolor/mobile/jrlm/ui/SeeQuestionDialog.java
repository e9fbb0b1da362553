/*
 * A bottom-anchored dialog with two action rows and a cancel row. The first row reports code 1 and
 * the second code 2 to the registered listener before closing. show(index, question, position)
 * fills both labels, hides the second row when position is 0, and shows the dialog. The overridden
 * show() then stretches the content to the display width and pins the window to the bottom. Views
 * are inflated once in the constructor, so one instance can be shown repeatedly.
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

public class SeeQuestionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup contentView;
    private TextView back_index;
    private TextView see_question;
    private TextView cancel;
    private MyItemClickListener listener;
    /**
     * Set on each show(index, question, position) and read only to choose the second row's
     * visibility.
     */
    private int positon;

    public SeeQuestionDialog(Context context) {
        this(context,R.style.CommonDialog);
    }

    public SeeQuestionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        initDialogStyle();
    }

    private void initDialogStyle(){
        setContentView(createDialogView(R.layout.dialog_see_question));
    }

    private ViewGroup createDialogView(int layoutResId){
        contentView= (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId,null);
        back_index=contentView.findViewById(R.id.back_index);
        see_question=contentView.findViewById(R.id.see_question);
        see_question.setOnClickListener(this);
        back_index.setOnClickListener(this);
        cancel=contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The codes sent are fixed at 1 and 2 rather than the stored position. With no listener
        // set, a tap only closes the dialog.
        switch (v.getId()){
            case R.id.back_index:
                if(listener!=null){
                    listener.OnMyClick(v,1);
                }
                dismiss();
                break;
            case R.id.see_question:
                if(listener!=null){
                    listener.OnMyClick(v,2);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void show(String index,String question,int positon){
        back_index.setText(index);
        see_question.setText(question);
        this.positon=positon;
        // Position 0 hides the see-question row. Any other position shows it again, so later calls
        // on the same instance reflect the current position.
        if(this.positon==0){
            see_question.setVisibility(View.GONE);
        }else{
            see_question.setVisibility(View.VISIBLE);
        }
        show();
    }

    public void setOnSelectClickListener(MyItemClickListener l){
        this.listener=l;
    }

    @Override
    public void show() {
        // Width is applied after super.show(), using the display's pixel width from WindowManager,
        // so the content spans the screen instead of wrapping.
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
