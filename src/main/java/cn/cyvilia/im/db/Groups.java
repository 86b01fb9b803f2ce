package cn.cyvilia.im.db;

/**
 * A group the signed-in user belongs to. userId holds the group's id (the name the pickers use).
 */
public class Groups {

    private String userId;
    private String name;
    private String portraitUri;
    private String displayName;

    public Groups(String userId, String name, String portraitUri, String displayName) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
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
