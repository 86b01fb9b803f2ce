// Stand-in for RongCloud IMLib's RongIMClient: only the ErrorCode type the callbacks carry.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        PARAMETER_ERROR, RC_MEDIA_EXCEPTION
    }
}
