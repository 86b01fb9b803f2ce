/*
 * A shared singleton whose download method starts one new thread per call. That thread opens the
 * URL, rejects error statuses, streams the body into a file named after the last path segment of
 * the URL, and reports percent progress itself. The final success or failure is posted to the main
 * looper through mainHandler, so of the three callbacks only those two run on the main thread.
 */
package cn.cyvilia.im.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a directory on a worker thread. Progress is reported from the worker;
 * success and failure are reported on the main thread.
 */
public class DownloadUtil {
    private static DownloadUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    int status = conn.getResponseCode();
                    // Any status of 400 or above throws into the catch below, so the caller sees
                    // it as onDownloadFailed.
                    if (status >= 400) {
                        throw new Exception("HTTP " + status);
                    }
                    // The value is -1 when the server sends no length; then no progress is
                    // reported.
                    long total = conn.getContentLength();
                    File dir = new File(saveDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // For ".../v/clip.mp4?t=1" this yields "clip.mp4". A URL ending in "/" leaves
                    // an empty name, which is replaced by the current time in milliseconds plus
                    // ".mp4".
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    int q = name.indexOf('?');
                    if (q >= 0) {
                        name = name.substring(0, q);
                    }
                    if (name.isEmpty()) {
                        name = System.currentTimeMillis() + ".mp4";
                    }
                    final File file = new File(dir, name);
                    InputStream in = conn.getInputStream();
                    // A file of the same name that already exists is truncated and overwritten.
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        sum += n;
                        if (total > 0) {
                            // Integer percent of the bytes read so far, computed in long so large
                            // files do not overflow; 4096 of 8192 bytes gives 50. It is called on
                            // the worker thread after every buffer.
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // Failures from any step end here, including timeouts of 15 s to connect and
                    // 60 s to read.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
