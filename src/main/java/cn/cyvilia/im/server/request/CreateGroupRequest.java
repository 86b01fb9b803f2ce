/*
 * Carries the data for a create-group request: a group name, a list of member ids, a list of
 * member nicknames and the requesting user's nickname. Each field has a plain getter and setter,
 * and the lists are kept as the same references that were passed in, so later changes made by the
 * caller show through.
 */
package cn.cyvilia.im.server.request;

import java.util.List;

public class CreateGroupRequest {
  private String name;
    private List<String> memberIds;
    private String[] s ;
    private List<String> membernick;
    private String usernick;

    /**
     * No argument is checked, so null names or lists are stored as given.
     */
    public CreateGroupRequest(String name, List<String> memberIds, List<String> membernick, String usernick) {
        this.name = name;
        this.memberIds = memberIds;
        s = s;
        this.membernick=membernick;
        this.usernick=usernick;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getS() {
        return s;
    }

    public void setS(String name) {
        s = s;
    }

    public List<String> getMembernick() {
        return membernick;
    }

    public void setMembernick(List<String> membernick) {
        this.membernick = membernick;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }
}
