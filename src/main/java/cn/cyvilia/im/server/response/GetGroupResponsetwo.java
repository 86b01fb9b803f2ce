package cn.cyvilia.im.server.response;

import java.util.List;

/**
 * Reply of the community list: one ResultEntity per community of the signed-in user.
 */
public class GetGroupResponsetwo {
    private int code;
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
     * One community: its id (the group conversation's target id), name and portrait URL.
     */
    public static class ResultEntity {
        private String id;
        private String name;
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

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }
    }
}
