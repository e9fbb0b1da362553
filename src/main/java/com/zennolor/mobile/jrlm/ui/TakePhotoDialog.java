/*
 * A bottom-anchored dialog with a choose-photo row and a cancel row. Choosing reports CHOOSE_PHOTO
 * to the listener and then closes, while cancel only closes. The overridden show() stretches the
 * content to the display width and pins the window to the bottom. The listener must be set through
 * setTakePhotoListener before a user can pick a photo.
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
import com.zennolor.mobile.jrlm.listener.TakePhotoListener;

public class TakePhotoDialog extends Dialog implements View.OnClickListener {
    /**
     * Public action codes passed to TakePhotoListener so callers can tell which action was chosen.
     */
    public  final static int TAKE_PHOTO=2001;
    public  final static int CHOOSE_PHOTO=2002;
    private Context context;
    private ViewGroup contentView;
    private TextView choose_photo;
    private TextView cancel;
    private TakePhotoListener listener;

    public TakePhotoDialog(Context context) {
        this(context,R.style.CommonDialog);
    }

    public TakePhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        initDialogStyle();
    }

    private void initDialogStyle(){
        setContentView(createDialogView(R.layout.dialog_take_photo));
    }

    private ViewGroup createDialogView(int layoutResId){
        contentView= (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId,null);
        choose_photo=contentView.findViewById(R.id.choose_photo);
        choose_photo.setOnClickListener(this);

        cancel=contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_photo:
                // The listener is called without a null check, so setTakePhotoListener must run
                // before the choose row can be tapped.
                listener.onClick(CHOOSE_PHOTO);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // Width is set after super.show() from the display's pixel width, making the sheet span
        // the screen.
        super.show();
        ViewGroup.LayoutParams params=contentView.getLayoutParams();
        DisplayMetrics dm=new DisplayMetrics();
        WindowManager windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        params.width=dm.widthPixels;
        contentView.setLayoutParams(params);

        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.listener = listener;
    }
}
