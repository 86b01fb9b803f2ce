package cn.cyvilia.im.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a thin gap (2dp) right of and below every grid cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public DividerGridItemDecoration(Context context) {
        gap = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, gap, gap);
    }
}
