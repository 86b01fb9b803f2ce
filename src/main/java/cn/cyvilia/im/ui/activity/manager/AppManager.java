/*
 * Process-wide singleton that holds open activities in a stack. currentActivity returns the most
 * recently added activity still held, or null when none is held.
 */
package cn.cyvilia.im.ui.activity.manager;

import android.app.Activity;

import java.util.Stack;

/** The app's open screens, newest last; App keeps it up to date. */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry. Removing an activity that is not held changes nothing.
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
