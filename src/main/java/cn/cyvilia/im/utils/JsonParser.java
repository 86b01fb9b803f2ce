package cn.cyvilia.im.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the words out of an iFlytek dictation result.
 */
public class JsonParser {

    /**
     * Joins the first candidate word of every "ws" entry of a result such as
     * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject firstCandidate = items.getJSONObject(0);
                ret.append(firstCandidate.getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
