// Stand-in for Matisse's MimeType (com.zhihu.matisse): what a picker offers, pictures, videos or
// both, as the app asks for them with ofAll / ofImage / ofVideo.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE, VIDEO;

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }
}
