/*
 * Lets the user draw a pattern on GestureView and saves it as soon as the finger lifts. During a
 * touch, GestureView collects dot numbers in mPattern and redraws after every event. When the
 * finger lifts, it passes the finished string to the listener, which writes it to preferences and
 * closes the screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.BaseActivity;

/**
 * 手势密码: the pattern the user draws over nine dots (the dot numbers 0-8 in drawing order, e.g.
 * "01258") is kept as "password" in the "config" preferences, which PayPwdSetActivity reads.
 */
public class GestureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        setTitle("设置手势密码");
        GestureView gestureView = (GestureView) findViewById(R.id.gesture_view);
        gestureView.setOnPatternListener(new GestureView.OnPatternListener() {
            @Override
            public void onPattern(String pattern) {
                // Any non-empty pattern is accepted, including a single dot, and it overwrites the
                // previous one without asking for confirmation.
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                sp.edit().putString("password", pattern).commit();
                NToast.shortToast(mContext, "手势密码设置成功");
                finish();
            }
        });
    }

    /**
     * Nine dots in a 3x3 grid; a touch that passes over dots joins them in order, and lifting the
     * finger reports the joined dots.
     */
    public static class GestureView extends View {
        public interface OnPatternListener {
            void onPattern(String pattern);
        }

        private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final StringBuilder mPattern = new StringBuilder();
        private OnPatternListener mListener;

        public GestureView(Context context) {
            this(context, null);
        }

        public GestureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mDotPaint.setColor(Color.parseColor("#3A91F3"));
            mLinePaint.setColor(Color.parseColor("#3A91F3"));
            mLinePaint.setStrokeWidth(8);
        }

        public void setOnPatternListener(OnPatternListener listener) {
            mListener = listener;
        }

        /**
         * Worked example on a 300 by 300 view: each cell is 100. Dot 5 (row 1, column 2) is
         * centred at (250, 150). Dots are drawn with radius 100/6 ≈ 16.7, and a touch within twice
         * that, about 33.3, selects one.
         */
        private float cellWidth() {
            return getWidth() / 3f;
        }

        private float cellHeight() {
            return getHeight() / 3f;
        }

        private float centerX(int dot) {
            return cellWidth() * (dot % 3) + cellWidth() / 2;
        }

        private float centerY(int dot) {
            return cellHeight() * (dot / 3) + cellHeight() / 2;
        }

        private float radius() {
            return Math.min(cellWidth(), cellHeight()) / 6;
        }

        /** The dot whose circle holds the point, or -1. */
        private int dotAt(float x, float y) {
            // Checks dots 0 to 8 in order and returns the first hit. Each hit circle has a radius
            // of a third of the shorter cell side, so neighbouring hit circles never overlap.
            for (int dot = 0; dot < 9; dot++) {
                float dx = x - centerX(dot);
                float dy = y - centerY(dot);
                float touchRadius = radius() * 2;
                if (dx * dx + dy * dy <= touchRadius * touchRadius) {
                    return dot;
                }
            }
            return -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new pattern, MOVE keeps adding dots, and UP adds the last point,
            // reports the pattern and clears it. Returning true keeps the move and up events
            // coming to this view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPattern.setLength(0);
                    addDot(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    addDot(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    addDot(event.getX(), event.getY());
                    String pattern = mPattern.toString();
                    // Cleared before the listener runs, so the next redraw shows an empty grid.
                    mPattern.setLength(0);
                    if (pattern.length() > 0 && mListener != null) {
                        mListener.onPattern(pattern);
                    }
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }

        private void addDot(float x, float y) {
            int dot = dotAt(x, y);
            // Each dot joins only once. indexOf on its single digit works because dot numbers stay
            // between 0 and 8.
            if (dot >= 0 && mPattern.indexOf(String.valueOf(dot)) < 0) {
                mPattern.append(dot);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int dot = 0; dot < 9; dot++) {
                // Selected dots are filled and the others are outlined. Lines join consecutive
                // dots in mPattern: "048" draws 0 to 4, then 4 to 8.
                boolean chosen = mPattern.indexOf(String.valueOf(dot)) >= 0;
                mDotPaint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(centerX(dot), centerY(dot), radius(), mDotPaint);
            }
            for (int i = 1; i < mPattern.length(); i++) {
                int from = mPattern.charAt(i - 1) - '0';
                int to = mPattern.charAt(i) - '0';
                canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mLinePaint);
            }
        }
    }
}
