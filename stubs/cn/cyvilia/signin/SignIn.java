// Stand-in for the app's sign-in (its login screens and token flow are not in the first commit):
// the account named by the setting "cyvilia.account" (a user id or phone number; by default the
// first user of the backend's first data) is signed in at start: its record is fetched from the
// backend (/api/user.ashx?act=login) and written to the "config" preferences that the screens read.
// signOut clears them and the user's pay password and gesture pattern.
package cn.cyvilia.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.cyvilia.im.server.BaseAction;

public final class SignIn {

    public static final String ACCOUNT_PROPERTY = "cyvilia.account";

    /** The "config" keys cleared at sign-out: those written at sign-in, the pay password, the gesture pattern. */
    static final String[] KEYS = {"userIdKey", "loginid", "loginnickname", "loginPortrait", "loginphone",
            "loginarea", "loginmoment", "loginsign", "loginpaypwd", "password"};

    private SignIn() {
    }

    /** Signs the configured account in; false when the backend gave no record of it. */
    public static boolean signIn(Context context) {
        final String account = System.getProperty(ACCOUNT_PROPERTY, "");
        final String base = BaseAction.baseUrl(context);
        final JSONObject[] record = new JSONObject[1];
        // Fetched off the calling (main) thread, which waits for it.
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    record[0] = fetch(base, account);
                } catch (Exception e) {
                    Log.w("SignIn", "backend not reached at " + base + ": " + e);
                }
            }
        });
        fetch.start();
        try {
            fetch.join(15000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (record[0] == null) return false;
        JSONObject r = record[0];
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("userIdKey", r.getString("id"))
                .putString("loginid", r.getString("id"))
                .putString("loginnickname", r.getString("nickname"))
                .putString("loginPortrait", r.getString("portraitUri"))
                .putString("loginphone", r.getString("phone"))
                .putString("loginarea", r.getString("area"))
                .putString("loginmoment", r.getString("momentsUrl"))
                .putString("loginsign", r.getString("sign"))
                .commit();
        return true;
    }

    public static void signOut(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        for (String key : KEYS) editor.remove(key);
        editor.commit();
    }

    private static JSONObject fetch(String base, String account) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/user.ashx?act=login").openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        out.write(("account=" + URLEncoder.encode(account, "UTF-8")).getBytes("UTF-8"));
        out.close();
        JSONObject reply = JSON.parseObject(new String(readAll(c.getInputStream()), "UTF-8"));
        c.disconnect();
        return reply.getIntValue("code") == 200 ? reply.getJSONObject("result") : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
