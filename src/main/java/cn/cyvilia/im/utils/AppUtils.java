package cn.cyvilia.im.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Other installed apps: is one installed, open one, and list the launchable ones.
 */
public class AppUtils {

    /** True when the package is installed on the device. */
    public static boolean checkPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the given activity of another app in a new task. */
    public static void openApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Package and launcher activity of every launchable app, logged and returned as package -> class. */
    public static Map<String, String> getPkgAndCls(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        Map<String, String> result = new LinkedHashMap<>();
        for (ResolveInfo info : list) {
            result.put(info.activityInfo.packageName, info.activityInfo.name);
            Log.d("AppUtils", info.activityInfo.packageName + "/" + info.activityInfo.name);
        }
        return result;
    }

    private static long lastEnabledTime;

    /**
     * Debounce for repeated events: true at most once per second, false for calls inside that
     * second.
     */
    public static synchronized boolean isTimeEnabled() {
        long now = System.currentTimeMillis();
        if (now - lastEnabledTime < 1000) {
            return false;
        }
        lastEnabledTime = now;
        return true;
    }
}
