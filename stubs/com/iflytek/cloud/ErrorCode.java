// Stand-in for iFlytek MSC's ErrorCode: the result code constants the app compares against.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
