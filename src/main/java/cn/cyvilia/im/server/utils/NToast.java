/*
 * Shows short toasts from any thread by posting them to the main looper.
 */
package cn.cyvilia.im.server.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts that may be asked for from any thread. */
public class NToast {

    public static void shortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, int resId) {
        // The context must not be null here, because getString runs before show's null check.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String text, final int duration) {
        // A null context shows nothing and throws nothing.
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast does not keep hold of the caller's
                // activity.
                Toast.makeText(context.getApplicationContext(), text, duration).show();
            }
        });
    }
}
