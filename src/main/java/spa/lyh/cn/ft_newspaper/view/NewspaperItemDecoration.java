package spa.lyh.cn.ft_newspaper.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the issues of a journal in a grid: equal gaps between the columns and at both edges, and a gap under each
 * row.
 */
public class NewspaperItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount;
    private int rowSpace;

    public NewspaperItemDecoration(int space, int spanCount, int rowSpace) {
        this.space = space;
        this.spanCount = spanCount;
        this.rowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = parent.getChildAdapterPosition(view) % spanCount;
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = rowSpace;
    }
}
