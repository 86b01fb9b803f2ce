package cn.cyvilia.im.server.model;

import java.util.List;

/**
 * Reply of the nearby calls (position upload: code only; nearby list: the people near, nearest
 * first). SealAction.getFriendAll's reply has the same shape.
 */
public class Fujinderen {
    private int code;
    private List<Result> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * One user: id, nickname, portrait URL and personal signature.
     */
    public static class Result {
        private String id;
        private String nickname;
        private String portraitUri;
        private String sign;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
