package cn.cyvilia.im.server.response;

/**
 * Reply of creating a community; code 200 when it was made.
 */
public class CreateGroupChatRoom {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
