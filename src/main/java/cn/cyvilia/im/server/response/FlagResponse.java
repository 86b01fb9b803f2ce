/*
 * Data holder for one tag; every field is read and written only through plain getters and setters,
 * with no checks.
 */
package cn.cyvilia.im.server.response;

/**
 * One tag (flag) as queryFlag returns it. userList holds the member ids, comma-separated.
 */
public class FlagResponse {
    private String id;
    private String flagName;
    private String userNumber;
    /**
     * Split on ',' to get the single member ids.
     */
    private String userList;
    /**
     * Starts false, like any boolean field, and changes only through setCheck.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
