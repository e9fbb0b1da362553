/*
 * Adds a fixed gap to the left, right and top of every RecyclerView item. No gap is added at the
 * bottom.
 */
package com.zennolor.mobile.jrlm.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TraveItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public TraveItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each side gets the full space, so two items side by side end up 2 × space apart.
        // Vertically, only the top offset separates rows.
        outRect.left = space;

        outRect.right = space;

        outRect.top = space;
    }
}
