package cn.cyvilia.im.utils;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    /** dp to pixels at the context's screen density. */
    public static float dp2px(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
