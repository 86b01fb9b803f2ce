/*
 * Sends form fields as a URL-encoded POST body and hands the connection to
 * HttpConnectionUtil.readBody. readBody returns the reply text and throws on an error status.
 */
package cn.cyvilia.circle.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POST (application/x-www-form-urlencoded) returning the reply body.
 */
public class HttpConnection {

    /**
     * @param headers extra request headers, may be null
     */
    public static String httpPost(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        // Builds "k=v" pairs joined by "&". For example, {a: "1", b: null} gives "a=1&b=".
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        // Set before the caller's headers, so a Content-Type in headers replaces it.
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // A status of 400 or more becomes an exception rather than a returned body.
        return HttpConnectionUtil.readBody(conn);
    }
}
