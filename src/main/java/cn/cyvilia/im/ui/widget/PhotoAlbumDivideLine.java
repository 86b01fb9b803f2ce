package cn.cyvilia.im.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a thin gap under every row of the photo album timeline.
 */
public class PhotoAlbumDivideLine extends RecyclerView.ItemDecoration {
    private int mSpace;

    public PhotoAlbumDivideLine(Context context) {
        mSpace = (int) (context.getResources().getDisplayMetrics().density * 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mSpace);
    }
}
