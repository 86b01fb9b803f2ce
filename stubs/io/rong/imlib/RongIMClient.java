// Stand-in for RongCloud IMLib's RongIMClient: only the ErrorCode type the callbacks carry.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN, PARAMETER_ERROR, RC_MSG_SEND_FAIL, RC_MEDIA_EXCEPTION
    }
}
