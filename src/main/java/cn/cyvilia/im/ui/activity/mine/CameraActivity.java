/*
 * Offers photo and video buttons. Each button creates a new output file, shares it with the camera
 * app through a FileProvider URI and waits for the result. outputFile links the launch to
 * onActivityResult and survives recreation through the saved state. The screen finishes and
 * returns the file only when a non-empty file came back.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;

import java.io.File;

/**
 * Takes a photo or records a video with the device's camera app and returns the file as "path"
 * with "type" "photo" or "video". Leaving without a capture returns no data.
 */
public class CameraActivity extends BaseActivity {
    private static final int TAKE_PHOTO = 1;
    private static final int TAKE_VIDEO = 2;
    private static final String AUTHORITY = "cn.cyvilia.im.FileProvider";
    private File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setTitle("拍摄");
        // The system may destroy and recreate this screen while the camera app is in front.
        // Restoring the path here lets onActivityResult still find the file after that.
        if (savedInstanceState != null && savedInstanceState.getString("output") != null) {
            outputFile = new File(savedInstanceState.getString("output"));
        }
        findViewById(R.id.camera_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, ".jpg", TAKE_PHOTO);
            }
        });
        findViewById(R.id.camera_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, ".mp4", TAKE_VIDEO);
            }
        });
    }

    private void capture(String action, String dirType, String ext, int requestCode) {
        // Uses the app-specific external directory for the media type, or internal storage when
        // that directory is unavailable. The file name is the current millisecond time plus the
        // extension, so each capture gets a new file.
        File dir = getExternalFilesDir(dirType);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        outputFile = new File(dir, System.currentTimeMillis() + ext);
        // The authority must match a FileProvider the app declares, or getUriForFile throws. The
        // grant flags let the camera app write to the URI.
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, outputFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFile != null) {
            outState.putString("output", outputFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a lost path or an empty file keeps the screen open with no result
        // set. The type follows the request code, so only TAKE_VIDEO reports "video".
        if (resultCode != RESULT_OK || outputFile == null || !outputFile.exists() || outputFile.length() == 0) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("path", outputFile.getAbsolutePath());
        result.putExtra("type", requestCode == TAKE_VIDEO ? "video" : "photo");
        setResult(RESULT_OK, result);
        finish();
    }
}
