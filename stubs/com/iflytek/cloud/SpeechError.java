// Stand-in for iFlytek MSC's SpeechError: the stand-in's one error, that nothing was heard, and its text.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }

    /** Not the translation error that the app looks for. */
    public int getErrorCode() {
        return -1;
    }

    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
