/*
 * Holds the reply to the contact check: a status code and a list of Result entries. It is a plain
 * bean with getters and setters and no logic of its own.
 */
package cn.cyvilia.im.server.model;

import java.util.List;

/**
 * Reply of the contacts check: the registered users among the phone's contacts.
 */
public class ContactFriend {
    private int code;
    /**
     * The list is null until it is set, and setResult keeps the caller's list rather than a copy.
     */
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
     * One registered user; name is the contact's name on the phone.
     */
    public static class Result {
        private String id;
        private String nickname;
        private String portraitUri;
        /**
         * nickname and name come from different sources, so the two can differ for the same user.
         */
        private String name;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
