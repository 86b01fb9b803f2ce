/*
 * Collects text fields and files in insertion order for HttpManager.post, which reads both maps
 * directly through package access.
 */
package cn.cyvilia.im.server.network.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields and files of one request. */
public class RequestParams {

    final Map<String, String> urlParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();

    public void add(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        // A null key or value is dropped without error; a repeated key replaces the old value but
        // keeps its first position.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }
}
