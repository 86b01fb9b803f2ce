/*
 * Holds one feed post as parsed from JSON, with nested likes, gifts and comments as static inner
 * types. Fields are filled by name, so renaming one changes which JSON key fills it. Every field
 * except message is read-only from outside.
 */
package cn.cyvilia.circle.bean;

import java.util.List;

/**
 * One moments post as the feed ("moments.ashx?act=all") returns it. Field names are the JSON keys.
 */
public class AllBean {
    private String message_id;
    private String user_id;
    private String user_name;
    private String photo;
    private String time_str;
    private String create_date;
    private String message;
    private String video;
    private String video_pic;
    /** Comma-separated picture URLs; "" when the post has none. */
    private String pics;
    /**
     * Left null when the reply has no such key, so callers must check before iterating. The same
     * holds for grants and comments.
     */
    private List<Like_users> like_users;
    private List<Grants> grants;
    private List<Comments> comments;

    public String getMessage_id() {
        return message_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The only setter, so message is the one field that can be changed after parsing.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public String getPics() {
        return pics;
    }

    public List<Like_users> getLike_users() {
        return like_users;
    }

    public List<Grants> getGrants() {
        return grants;
    }

    public List<Comments> getComments() {
        return comments;
    }

    /** A user who liked the post. */
    public static class Like_users {
        private String userName;

        public String getUserName() {
            return userName;
        }
    }

    /** A reward (gift) given to the post. */
    public static class Grants {
        private String grant_Id;
        private String grant_user;
        private String grant_text;

        public String getGrant_Id() {
            return grant_Id;
        }

        public String getGrant_user() {
            return grant_user;
        }

        public String getGrant_text() {
            return grant_text;
        }
    }

    /** A comment on the post. */
    public static class Comments {
        /**
         * Spelled exactly as the key it is filled from. Correcting the spelling would leave it
         * empty.
         */
        private String commet_id;
        private String comment_user_id;
        private String comment_user_name;
        private String comment_text;

        public String getCommet_id() {
            return commet_id;
        }

        public String getComment_user_id() {
            return comment_user_id;
        }

        public String getComment_user_name() {
            return comment_user_name;
        }

        public String getComment_text() {
            return comment_text;
        }
    }
}
