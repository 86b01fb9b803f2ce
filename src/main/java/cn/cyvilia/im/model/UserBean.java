/*
 * Plain holder of five public string fields for one user's id and profile.
 */
package cn.cyvilia.im.model;

public class UserBean {

    public String userId;
    public String phont;
    public String userPortrait;
    public String username;
    public String portraitUri;
}
