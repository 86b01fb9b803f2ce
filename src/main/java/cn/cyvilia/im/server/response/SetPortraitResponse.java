package cn.cyvilia.im.server.response;

/**
 * Reply of setting a picture URL on the server: code 200 on success.
 */
public class SetPortraitResponse {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
