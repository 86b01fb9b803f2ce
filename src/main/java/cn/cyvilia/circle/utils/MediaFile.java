/*
 * Classifies a path as video when the text after its last dot is in a fixed set of extensions.
 */
package cn.cyvilia.circle.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells media files apart by their file name extension.
 */
public class MediaFile {
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv", "webm", "ts", "avi", "mov", "wmv", "asf", "flv", "mpg", "mpeg"));

    public static boolean isVideoFileType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // For example, "clip.v1.MP4" gives "MP4", which lowercases to "mp4" and matches. Locale.US
        // keeps the lowercasing the same on every device locale.
        return VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
