/*
 * Writes each path as a multipart part named "file" in one POST, then reads the reply. readBody is
 * shared with HttpConnection.
 */
package cn.cyvilia.circle.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * File uploads: one multipart/form-data POST, one part named "file" per path.
 */
public class HttpConnectionUtil {

    /** Posts the files and returns the reply body. */
    public static String uploadFile(String url, String[] filePaths) throws Exception {
        // A random boundary makes it unlikely that the file bytes contain the separator.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (String path : filePaths) {
            File file = new File(path);
            out.writeBytes("--" + boundary + "\r\n");
            // Written as UTF-8 bytes because writeBytes keeps only the low byte of each char and
            // would garble non-ASCII file names.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies the file in 8 KB chunks so a large file is never held whole in memory.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.writeBytes("\r\n");
        }
        // The final boundary ends with "--", which marks the end of the multipart body.
        out.writeBytes("--" + boundary + "--\r\n");
        out.flush();
        out.close();
        return readBody(conn);
    }

    /**
     * Reads the error stream for statuses of 400 or more and the normal stream otherwise. The
     * error stream can be null, hence the null check.
     */
    static String readBody(HttpURLConnection conn) throws Exception {
        int status = conn.getResponseCode();
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
        }
        // Disconnects before throwing, so a failed call still releases the connection.
        conn.disconnect();
        // On an error status the body read above is discarded, and only "HTTP " plus the status
        // code is reported.
        if (status >= 400) {
            throw new Exception("HTTP " + status);
        }
        return bytes.toString("UTF-8");
    }
}
