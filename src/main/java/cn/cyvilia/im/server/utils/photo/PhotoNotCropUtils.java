/*
 * Launches the camera or the gallery with startActivityForResult, and when the caller passes the
 * result back, gives the listener a Uri or a cancel. For the camera, takePicture must run on the
 * same instance before the result is handled, since the file it sets is what onActivityResult
 * reports.
 */
package cn.cyvilia.im.server.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app or picks one from the gallery, without cropping, and hands
 * its Uri to the listener. Request codes: 2 camera, 3 gallery; the caller forwards its
 * onActivityResult for them.
 */
public class PhotoNotCropUtils {
    public static final int TAKE_PICTURE = 2;
    public static final int SELECT_PICTURE = 3;
    private static final String AUTHORITY = "cn.cyvilia.im.FileProvider";

    private final OnPhotoResultListener listener;
    /**
     * Set by takePicture, which has the camera write into it; it stays null before the first
     * takePicture.
     */
    private File photoFile;

    public PhotoNotCropUtils(OnPhotoResultListener listener) {
        this.listener = listener;
    }

    public void takePicture(Activity activity) {
        // Uses the app-private external pictures folder, or the internal cache folder when
        // getExternalFilesDir returns null.
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        // The timestamp gives each capture a new file name.
        photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These grants let the camera app write the photo into the Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_PICTURE);
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, SELECT_PICTURE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result other than OK counts as a cancel, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            listener.onPhotoCancel();
            return;
        }
        // An OK result for any other request code gets no callback.
        if (requestCode == TAKE_PICTURE) {
            // Reports a file Uri for the local file, not the content Uri given to the camera.
            listener.onPhotoResult(Uri.fromFile(photoFile));
        } else if (requestCode == SELECT_PICTURE) {
            // The gallery returns its chosen item in data; a missing item is treated as a cancel.
            if (data != null && data.getData() != null) {
                listener.onPhotoResult(data.getData());
            } else {
                listener.onPhotoCancel();
            }
        }
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
