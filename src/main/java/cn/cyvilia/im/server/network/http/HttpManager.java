/*
 * Posts fields, and files if any, to a URL through HttpURLConnection and returns the reply body
 * decoded as UTF-8. With no files the body is url-encoded. Otherwise it is multipart, with every
 * field part written before every file part. read then checks the status and drains the stream
 * through copy. Each IOException and each non-200 status surfaces as HttpException, so callers
 * catch one type.
 */
package cn.cyvilia.im.server.network.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Sends a request and returns the reply's body: a form POST, or multipart when files are given. */
public class HttpManager {

    public String post(String url, RequestParams params) throws HttpException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A stall past 15 s while connecting or 30 s while reading raises IOException, which
            // becomes HttpException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (params == null) {
                // Null params act as empty, which sends an empty form body.
                params = new RequestParams();
            }
            if (params.fileParams.isEmpty()) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                    // The '&' goes only between pairs, so {a=1, b="x y"} becomes "a=1&b=x+y",
                    // since URLEncoder turns a space into '+'.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // The boundary comes from the clock, so it differs per request; each part starts
                // with it, and with "--" appended it closes the body.
                String boundary = "----cyvilia" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                    // Field values go out raw in UTF-8, not url-encoded, since multipart carries
                    // them as they are.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
                for (Map.Entry<String, java.io.File> e : params.fileParams.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + e.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(e.getValue());
                    // The file is streamed in 8 KB chunks rather than loaded into memory whole.
                    copy(in, out);
                    in.close();
                    out.write("\r\n".getBytes("UTF-8"));
                }
                // The closing delimiter ends in "--", which tells the server the body has ended.
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.close();
            }
            // Reading the status waits for the server's reply to the body just written.
            return read(conn);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private static String read(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        // Only 200 passes; any other code, 201 and 204 included, is thrown with the code and the
        // URL in the message.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new HttpException("HTTP " + code + " " + conn.getURL());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        copy(in, buf);
        in.close();
        return buf.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
    }
}
