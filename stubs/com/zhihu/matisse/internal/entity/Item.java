// Stand-in for Matisse's Item (com.zhihu.matisse.internal.entity): one picture or video found in
// the device's MediaStore.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final String path;
    public final long size;
    public final int width;
    public final int height;

    public Item(long id, String mimeType, Uri uri, String path, long size, int width, int height) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public boolean isImage() {
        return mimeType.startsWith("image");
    }

    public boolean isVideo() {
        return mimeType.startsWith("video");
    }
}
