/*
 * Lists the activities the user signed up for, one ActItem per row. Item type 0 is a sign-up row,
 * 1 an empty placeholder and 2 an error placeholder. Sign-up rows show the date text and title,
 * and style a status badge from the activity status. The badge's colours and backgrounds come
 * through the skin library, so the current skin's resources are used. Taps on a row and on the
 * error row's refresh button go to MyItemClickListener callbacks set through the setters, together
 * with the row's position.
 */
package com.zennolor.mobile.jrlm.adapter.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.act.ActItem;
import com.zennolor.mobile.jrlm.listener.MyItemClickListener;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SignUpAdapter extends BaseMultiItemQuickAdapter<ActItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * The badge colours and drawables are resolved through this fragment's context, so rows are
     * bound against the fragment the adapter was built with.
     */
    Fragment fragment;
    private MyItemClickListener listener,errorListener;
    public SignUpAdapter(Fragment fragment,List<ActItem> list){
        super(list);
        this.fragment = fragment;
        setTypeView();
    }

    private void setTypeView() {
        addItemType(0, R.layout.item_user_sign);
        addItemType(2, R.layout.default_error_view);
        addItemType(1, R.layout.default_empty_view);
    }
    @Override
    protected void convert(BaseViewHolder helper, ActItem item) {
        switch (item.getItemType()) {
            // error view
            case 2:
                TextView refresh = helper.getView(R.id.refresh);
                // This listener is attached only if it is already set when the error row is bound.
                // Call setErrorClickListener before the error row is shown.
                if (errorListener != null) {
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorListener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    });
                }
                break;
            // sign-up item
            case 0:
                helper.setText(R.id.time,item.getWhole());
                helper.setText(R.id.title,item.getActTitle());
                TextView status = helper.getView(R.id.status);
                // Status 0, 1 and 2 each set the text, colour and background together. Any other
                // value changes nothing here, so the badge keeps whatever a recycled view last
                // showed.
                switch (item.getActStatus()) {
                    // not started
                    case 0:
                        status.setText(R.string.act_not_start);
                        // For example, status 0 gives the not-started text in little_green on the
                        // matching little-green bordered shape.
                        status.setTextColor(SkinCompatResources.getColor(fragment.getContext(),R.color.little_green));
                        status.setBackground(SkinCompatResources.getDrawable(fragment.getContext(),R.drawable.shape_corner_border_4dp_full_littlegreen));
                        break;
                    // in progress
                    case 1:
                        status.setText(R.string.act_in_progress_2);
                        status.setTextColor(SkinCompatResources.getColor(fragment.getContext(),R.color.main_color));
                        status.setBackground(SkinCompatResources.getDrawable(fragment.getContext(),R.drawable.shape_corner_border_4dp_full_green));

                        break;
                    // over
                    case 2:
                        status.setText(R.string.act_is_over_2);
                        status.setTextColor(SkinCompatResources.getColor(fragment.getContext(),R.color.gray_six));
                        status.setBackground(SkinCompatResources.getDrawable(fragment.getContext(),R.drawable.shape_corner_border_4dp_full_gray));
                        break;

                }
                RelativeLayout clickView = helper.getView(R.id.click_area);
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The null check runs on each tap, so the row listener may be set
                            // before or after binding.
                            listener.OnMyClick(view, helper.getLayoutPosition());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
    public void setMyItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }
    public void setErrorClickListener(MyItemClickListener errorListener) {
        this.errorListener = errorListener;
    }
}
