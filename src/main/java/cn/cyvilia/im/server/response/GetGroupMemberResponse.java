/*
 * Holds a reply's status code and its list of groups, each group a nested ResultEntity of four
 * strings.
 */
package cn.cyvilia.im.server.response;

import java.util.List;

/**
 * Reply listing groups: the groups of a community, or (SealAction.getMyGroups) the signed-in
 * user's groups.
 */
public class GetGroupMemberResponse {
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    /**
     * Null until setResult is called, so check it before iterating.
     */
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * One group: id, name, display name and portrait URL.
     */
    public static class ResultEntity {
        private String id;
        private String name;
        private String displayName;
        private String portraitUri;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }
    }
}
