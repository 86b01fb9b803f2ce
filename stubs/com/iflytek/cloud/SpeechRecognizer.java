// Stand-in for iFlytek MSC's SpeechRecognizer (dictation): no microphone and no cloud. The words it
// "hears" come from the system property "cyvilia.heard"; a session reports begin and end of speech,
// then hands the words to the listener as the SDK's result JSON
// ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}), one result per piece of the setting split at
// "|" (sn counting from 1, ls and isLast set on the last piece), or reports that nothing was heard
// when the setting is empty.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    /** The setting that holds the words a session hears. */
    public static final String HEARD_PROPERTY = "cyvilia.heard";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    public int startListening(final RecognizerListener listener) {
        final String[] heard = System.getProperty(HEARD_PROPERTY, "").split("\\|");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (heard[0].length() == 0) {
                    listener.onError(new SpeechError("没有听到说话"));
                } else {
                    for (int i = 0; i < heard.length; i++) {
                        boolean last = i == heard.length - 1;
                        listener.onResult(new RecognizerResult(resultJson(i + 1, heard[i], last)), last);
                    }
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** Ends the recognizer; the stand-in holds nothing to release. */
    public boolean destroy() {
        return true;
    }

    private static String resultJson(int sn, String words, boolean last) {
        try {
            JSONObject word = new JSONObject().put("w", words);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", last)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
