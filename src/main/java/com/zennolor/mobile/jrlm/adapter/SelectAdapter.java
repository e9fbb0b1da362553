/*
 * Shows a list of SelectItem names in a RecyclerView, with a flag image visible only on rows whose
 * isSelected is true, and turns taps into selection changes. The mode given at construction picks
 * the rule. SINGLE_SELECT leaves only the tapped item selected, while MULTPLE_SELECT toggles the
 * tapped item and reports every selected index. Each tap writes isSelected straight into the
 * caller's list, calls whichever listener is set, then redraws all rows so the flags match the new
 * state.
 */
package com.zennolor.mobile.jrlm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.entity.select.SelectItem;
import com.zennolor.mobile.jrlm.listener.OnMultpleSelectItemListener;
import com.zennolor.mobile.jrlm.listener.OnSingleSelectItemListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.myViewHolder> {

    private Context context;
    /**
     * Kept as the caller's own list. Selection flags are written into these same SelectItem
     * objects, so the caller sees them change.
     */
    private List<SelectItem> listData;
    /**
     * Expected to be SINGLE_SELECT or MULTPLE_SELECT. With any other value a tap changes no flag
     * and only triggers the full redraw.
     */
    private int mode;

    private OnMultpleSelectItemListener multpleListener;
    private OnSingleSelectItemListener singleListener;

    public static final int SINGLE_SELECT = 0, MULTPLE_SELECT = 1;


    public SelectAdapter(Context context, List<SelectItem> list, int mode) {
        this.context = context;
        this.listData = list;
        this.mode = mode;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new myViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {

        // The handler captures the position this row was bound at. Every tap ends in
        // notifyDataSetChanged, so rows are rebound and receive fresh positions.
        holder.select_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mode) {
                    case SINGLE_SELECT:
                        // Clears every other item so at most one stays selected. For example,
                        // tapping row 2 of 4 gives false,false,true,false, even if row 2 was
                        // already selected.
                        for (int j = 0; j < listData.size(); j++) {
                            if (j == position) {
                                listData.get(j).isSelected = true;
                            } else {
                                listData.get(j).isSelected = false;
                            }
                        }
                        if (singleListener != null) {
                            singleListener.onClick(view, position);
                        }

                        break;
                    case MULTPLE_SELECT:
                        // Built fresh on each tap and filled in ascending index order. For
                        // example, with rows 0 and 3 selected the listener gets [0, 3].
                        ArrayList<Integer> selectedList = new ArrayList<>();
                        if (listData.get(position).isSelected) {
                            listData.get(position).isSelected = false;
                        } else {
                            listData.get(position).isSelected = true;
                        }
                        for (int j = 0; j < listData.size(); j++) {
                            if (listData.get(j).isSelected) {
                                selectedList.add(j);
                            }
                        }
                        // Called after the flag change, so the reported list already includes or
                        // excludes the tapped position.
                        if (multpleListener != null) {
                            multpleListener.onClick(view, selectedList, position);
                        }
                        break;
                }

                // Redraws every row, because in single mode a tap can clear the flag on any other
                // row.
                notifyDataSetChanged();
            }
        });

        holder.select_name.setText(listData.get(position).name);

        // Both branches set visibility because holders are reused. Without the GONE branch, a
        // recycled row could keep a flag from an earlier item.
        if (listData.get(position).isSelected) {
            holder.select_flag.setVisibility(View.VISIBLE);
        } else {
            holder.select_flag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        ImageView select_flag;
        TextView select_name;
        RelativeLayout select_click;

        private myViewHolder(View view) {
            super(view);
            select_flag = view.findViewById(R.id.select_flag);
            select_name = view.findViewById(R.id.select_name);
            select_click = view.findViewById(R.id.select_click);

        }
    }

    public void setSingleSelectItemListener(OnSingleSelectItemListener singleListener) {
        this.singleListener = singleListener;
    }

    public void setMultpleSelectItemListener(OnMultpleSelectItemListener multpleListener) {
        this.multpleListener = multpleListener;
    }

}
