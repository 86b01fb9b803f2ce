package cn.cyvilia.im.model;

/**
 * EventBus event for the moments feed: type 998 sends msg as a comment, 997 reloads.
 */
public class EventMassageBean {
    private int type;
    private String msg;

    public EventMassageBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
