// Stand-in for iFlytek MSC's RecognizerResult: holds one dictation result in the SDK's JSON form.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
