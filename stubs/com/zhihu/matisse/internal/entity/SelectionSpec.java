// Stand-in for Matisse's SelectionSpec (com.zhihu.matisse.internal.entity): the options of the
// current pick, set by SelectionCreator and read by MatisseActivity.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.listener.OnCheckedListener;

import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int themeId;
    public boolean countable;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public List<Filter> filters;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public boolean originalable;
    public int orientation;
    public int gridExpectedSize;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public OnCheckedListener onCheckedListener;

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = null;
        themeId = 0;
        countable = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        filters = null;
        capture = false;
        captureStrategy = null;
        originalable = false;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        gridExpectedSize = 0;
        thumbnailScale = 0.5f;
        imageEngine = null;
        onCheckedListener = null;
    }

    /** True when image and video limits are given separately (maxSelectablePerMediaType). */
    public boolean perMediaTypeLimits() {
        return maxSelectable < 0;
    }
}
