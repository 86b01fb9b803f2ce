/*
 * A vertical LinearLayout that the user drags up and down by moving its own Y between 0 and
 * maxTop, its top position captured after construction. On release it springs to the nearer end
 * with a Scroller that computeScroll steps through setY. onInterceptTouchEvent takes a gesture
 * only when it is mostly vertical and past the touch slop: upward while resting at maxTop, or
 * downward while at 0 with the inner list at its top. canScrollVertically reports the inner
 * RecyclerView's scroll state, so that list must be found before touches arrive.
 */
package cn.cyvilia.circle.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.cyvilia.im.R;

/**
 * 可上下拖动并在松手后弹回的布局。
 */

public class DragView extends LinearLayout {
    private RecyclerView mRecycleView;
    private Scroller scroller;

    public DragView(Context context) {
        super(context);
        init();
    }

    public DragView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DragView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        // Field initializers run before the constructor body, so this overwrites the default of 24
        // with the device touch slop.
        moveSpace = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.setOrientation(LinearLayout.VERTICAL);
        // Deferred with post so the child lookup and getTop run after the constructor, once
        // children exist and the view has been placed.
        post(new Runnable() {
            @Override
            public void run() {
                mRecycleView = (RecyclerView) findViewById(R.id.recyclelist);
                maxTop = getTop();
            }});

    }

    /**
     * Repeats the lookup from init's posted runnable, for callers that need mRecycleView set
     * sooner.
     */
    public void findrecycleview() {
        mRecycleView = (RecyclerView) findViewById(R.id.recyclelist);
    }


    private int moveSpace = 24 ;
    /**
     * Compared with == against getY, so interception only starts when the view sits exactly at 0
     * or maxTop.
     */
    float maxTop = 0 ;

    /**
     * 计算滑动
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            move(scroller.getCurrY());
            // Snaps to the end once within the slop, e.g. target 0, current 10, slop 24 gives Y 0,
            // so the exact checks in onInterceptTouchEvent can match afterwards.
            if(Math.abs(scroller.getCurrY()-scroller.getFinalY())<moveSpace){
                move(scroller.getFinalY());
            }
            postInvalidate();
        }
    }

    float touchX;
    float touchY;
    float viewY;

    float startX;
    float startY;

    //表示此事件是否已经开始拖动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        touchX = ev.getX();
        touchY = ev.getY();
        viewY = getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = (startY - touchY);
                float moveX = (startX - touchX);
                //在 y 移动大于 x 的前提下 ，
                if (Math.abs(moveX) >= Math.abs(moveY)) {
                    break;
                }
                //展开时上滑
                if (viewY == maxTop && moveY >= moveSpace) {
                    intercept = true;
                } else if (viewY == 0 && moveY <= -moveSpace && !canScrollVertically(-1)) {
                    intercept = true;
                }else if(canScrollVertically(-1)&&canScrollVertically(1)){
                    //顶层内部滑动到中间部分
                }
                break;
            default:
                // Other actions get LinearLayout's default decision.
                intercept=super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes ACTION_DOWN so the following MOVE and UP events are delivered
        // here.
        boolean handled = true;
        viewY = getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.v("DragTrace", "ACTION_DOWN");
                // Reset here too, since DOWN can reach this method directly when no child took it.
                startY = ev.getY();
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.v("DragTrace", "ACTION_MOVE");
                float moveY = (startY - ev.getY());
                if (Math.abs(moveY) >= moveSpace) {
                    // Clamps so Y stays in [0, maxTop]: with viewY 300 and maxTop 400, moveY -150
                    // gives 450, reduced to moveY -100 and Y 400; moveY 350 gives -50, so moveY
                    // becomes 300 and Y 0.
                    if(viewY - moveY<=0){
                        moveY = viewY;
                    }
                    if(viewY - moveY>maxTop){
                        moveY = viewY - maxTop ;
                    }
                    setY((int) (viewY - moveY));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Half of maxTop splits the two targets: with maxTop 400, release at 150 returns
                // to 0, at 250 to 400.
                if (viewY < maxTop / 2) {
                    Log.v("DragTrace", "00");
                    startAnimation(0);
                } else {
                    Log.v("DragTrace", "maxTop");
                    startAnimation((int) maxTop);
                }
                handled = super.onTouchEvent(ev);
                break;
            default:
                handled = super.onTouchEvent(ev);
                break;
        }
        return handled;
    }


    private void move(final float y) {
        setY(y);
    }

    //弹回到顶部
    private void startAnimation(int finalY) {
        scroller.setFinalX((int) getX());
        scroller.setFinalY(finalY);
        scroller.setFriction(100);
        // Animates from the current Y by the difference to finalY; computeScroll applies each step
        // through setY.
        scroller.startScroll((int) getX(), (int) getY(), 0, (int) (finalY - getY()));
        postInvalidate();
    }


    /**
     * 判断内部列表能否在该方向继续滑动
     * @param direction 滑动方向 -1往上滑 1往下滑
     * @return true 代表能滑动状态    false 代表不能滑动状态
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Needs mRecycleView already set; the offset is the list's current scroll and range its
        // scrollable distance.
        final int offset = mRecycleView.computeVerticalScrollOffset();
        final int range = mRecycleView.computeVerticalScrollRange() - mRecycleView.computeVerticalScrollExtent();
        // Content that fits the list (range 0) counts as not scrollable in either direction.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // A one-pixel tolerance: offset 999 with range 1000 already counts as the bottom.
            return offset < range - 1;
        }
    }

}
