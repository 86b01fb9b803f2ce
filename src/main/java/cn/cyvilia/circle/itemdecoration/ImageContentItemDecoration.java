package cn.cyvilia.circle.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用以处理itemview之前的间距
 */

public class ImageContentItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * One shared instance, created lazily without locking, so it is meant to be used from the main
     * thread only.
     */
    private static ImageContentItemDecoration imageContentItemDecoration ;
    public static ImageContentItemDecoration getinstace(){
        if(imageContentItemDecoration==null){
            imageContentItemDecoration = new ImageContentItemDecoration();
        }
        return imageContentItemDecoration ;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //处理3个的情况
      int  layoutpostion = parent.getChildLayoutPosition(view)%3;
        // Layout position mod 3 picks the column: the outer columns get no outer gap and 5px
        // inward, the middle gets 5px on both sides, so for columns of equal width the gaps
        // between cells are 10px.
        if(layoutpostion==0){
            //边界
            outRect.left = 0 ;
            // Every row gets 10px above it, the first row included.
            outRect.top = 10 ;
            outRect.right = 5 ;
            outRect.bottom = 0 ;
        }
        if(layoutpostion==1){
            //边界
            outRect.left = 5 ;
            outRect.top = 10 ;
            outRect.right = 5 ;
            outRect.bottom = 0 ;
        }
        if(layoutpostion==2){
            //边界
            outRect.left = 5 ;
            outRect.top = 10 ;
            outRect.right = 0 ;
            outRect.bottom = 0 ;
        }

    }
}
