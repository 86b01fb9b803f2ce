package cn.cyvilia.im.utils;

import com.google.gson.Gson;

/**
 * Parses JSON into beans with Gson (field names are the JSON keys).
 */
public class GsonBeanFactory {
    private static final Gson GSON = new Gson();

    public static <T> T getBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
