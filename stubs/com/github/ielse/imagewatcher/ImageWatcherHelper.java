// Stand-in for ImageWatcher's helper (com.github.ielse.imagewatcher.ImageWatcherHelper): puts an
// ImageWatcher over the activity's content on show and takes it away on back.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher.OnPictureLongPressListener longPressListener;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        this.longPressListener = listener;
        return this;
    }

    /** Shows the pictures full screen, starting at initPos. */
    public void show(List<Uri> urlList, int initPos) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            watcher.setLoader(loader);
            watcher.setCloser(new Runnable() {
                @Override
                public void run() {
                    handleBackPressed();
                }
            });
        }
        watcher.setOnPictureLongPressListener(longPressListener);
        if (watcher.getParent() == null) {
            content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        watcher.show(urlList, initPos);
    }

    /** Closes the viewer if it is showing; false when there was nothing to close. */
    public boolean handleBackPressed() {
        if (watcher != null && watcher.getParent() != null) {
            ((ViewGroup) watcher.getParent()).removeView(watcher);
            return true;
        }
        return false;
    }
}
