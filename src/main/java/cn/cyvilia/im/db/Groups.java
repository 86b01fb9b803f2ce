/*
 * Keeps one group's id, name, portrait address and display name, fixed when the object is built.
 * It has no setters, so a changed group needs a new instance, and unlike Friend the portrait is
 * kept as a plain String.
 */
package cn.cyvilia.im.db;

/**
 * A group the signed-in user belongs to.
 */
public class Groups {

    private String groupId;
    private String name;
    private String portraitUri;
    private String displayName;

    public Groups(String groupId, String name, String portraitUri, String displayName) {
        this.groupId = groupId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getDisplayName() {
        return displayName;
    }
}
