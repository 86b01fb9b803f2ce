/*
 * Holds one entry with three groups of fields: a like-user list, comment fields and grant fields,
 * plus an int type. Each constructor fills one group (the third fills likes and comment fields)
 * and leaves the rest null. The type is stored as given and never checked against which group was
 * filled. Every field has a getter and setter with no checks.
 */
package cn.cyvilia.im.model;

import cn.cyvilia.circle.bean.AllBean;

import java.util.List;

public class AllComment {
    //点赞
   private List<AllBean.Like_users> like_users=null;
    //评论
    private String commet_id;
    private String comment_user_id;
    private String comment_user_name;
    private String comment_text;
    //转发
    private String grant_Id;
    private String grant_user;
    private String grant_text;
    //类型
    private int  type;
    /**
     * Fills only the grant fields, leaving the comment fields and like_users null.
     */
    public AllComment(int type,String grant_Id, String grant_user, String grant_text){
        this.type=type;
        this.grant_Id=grant_Id;
        this.grant_user=grant_user;
        this.grant_text=grant_text;
    }
    /**
     * Fills only the comment fields, leaving the grant fields and like_users null.
     */
    public AllComment(int type,String commet_id, String comment_user_id, String comment_user_name, String comment_text) {
        this.type=type;
        this.commet_id=commet_id;
        this.comment_user_id = comment_user_id;
        this.comment_user_name = comment_user_name;
        this.comment_text = comment_text;
    }
    /**
     * Same as the five-argument constructor plus the like list. The list reference is stored, not
     * copied, so later changes the caller makes to it show through.
     */
    public AllComment( List<AllBean.Like_users> like_users,int type,String commet_id,String comment_user_id, String comment_user_name, String comment_text){
        this.like_users=like_users;
        this.type=type;
        this.commet_id=commet_id;
        this.comment_user_id = comment_user_id;
        this.comment_user_name = comment_user_name;
        this.comment_text = comment_text;
    }


    public String getCommet_id() {
        return commet_id;
    }

    public void setCommet_id(String commet_id) {
        this.commet_id = commet_id;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public String getComment_user_name() {
        return comment_user_name;
    }

    public void setComment_user_name(String comment_user_name) {
        this.comment_user_name = comment_user_name;
    }

    public String getComment_text() {
        return comment_text;
    }

    public void setComment_text(String comment_text) {
        this.comment_text = comment_text;
    }

    public String getGrant_Id() {
        return grant_Id;
    }

    public void setGrant_Id(String grant_Id) {
        this.grant_Id = grant_Id;
    }

    public String getGrant_user() {
        return grant_user;
    }

    public void setGrant_user(String grant_user) {
        this.grant_user = grant_user;
    }

    public String getGrant_text() {
        return grant_text;
    }

    public void setGrant_text(String grant_text) {
        this.grant_text = grant_text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AllBean.Like_users> getLike_users() {
        return like_users;
    }

    public void setLike_users(List<AllBean.Like_users> like_users) {
        this.like_users = like_users;
    }
}
