package cn.cyvilia.im.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes bitmaps to files.
 */
public class ImageUtils {

    /** Saves the bitmap to filePath in the given format; true when written. */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = src.compress(format, 100, out);
            out.close();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
