/*
 * Writes any object, null as "null", to Android's error log.
 */
package cn.cyvilia.im.server.utils;

import android.util.Log;

public class NLog {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
