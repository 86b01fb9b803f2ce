package cn.cyvilia.im.server;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import cn.cyvilia.im.server.network.http.HttpManager;

public class BaseAction {

    /** The backend's own address; the setting below points runs and tests elsewhere. */
    public static final String DOMAIN = "https://api.app-server.example";

    protected Context mContext;
    protected HttpManager httpManager;

    public BaseAction(Context context) {
        this.mContext = context;
        this.httpManager = new HttpManager();
    }

    /**
     * The backend's base address: the system property "cyvilia.server", else the "config"
     * preference "serverUrl", else {@link #DOMAIN}.
     */
    public static String baseUrl(Context context) {
        String url = System.getProperty("cyvilia.server");
        if (TextUtils.isEmpty(url) && context != null) {
            url = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("serverUrl", null);
        }
        return TextUtils.isEmpty(url) ? DOMAIN : url;
    }

    protected String getSelfURL(String url) {
        return baseUrl(mContext) + url;
    }

    public <T> T jsonToBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
