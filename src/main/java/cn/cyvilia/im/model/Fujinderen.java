/*
 * Bundles a UserInfo with an int juli and a String qianming in public, freely writable fields.
 */
package cn.cyvilia.im.model;

import io.rong.imlib.model.UserInfo;

public class Fujinderen {

    public UserInfo userInfo;

    public int juli ;
    public String qianming;
    public Fujinderen(UserInfo userInfo, int juli, String qianming){
        this.userInfo=userInfo;
        this.juli=juli;
        this.qianming=qianming;
    }
}
