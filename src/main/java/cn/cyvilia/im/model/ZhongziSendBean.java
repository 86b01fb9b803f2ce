/*
 * Plain holder for an int code and a redpacketId string, set and read through accessors without
 * checks.
 */
package cn.cyvilia.im.model;

public class ZhongziSendBean {
    private int code;

    private String redpacketId;

    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return this.code;
    }
    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }
    public String getRedpacketId() {
        return this.redpacketId;
    }

}
