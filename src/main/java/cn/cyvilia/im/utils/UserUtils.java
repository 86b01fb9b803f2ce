/*
 * Rebuilds the signed-in user from the private "config" preferences, keyed by the user id stored
 * there.
 */
package cn.cyvilia.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cyvilia.im.model.UserBean;

/**
 * The signed-in user, read from the "config" preferences written at sign-in.
 */
public class UserUtils {

    public static UserBean getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String userId = sp.getString("userIdKey", "");
        // No stored id means nobody is signed in, so null is returned and callers must check for
        // it.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserBean user = new UserBean();
        user.userId = userId;
        user.username = sp.getString("loginnickname", "");
        user.userPortrait = sp.getString("loginPortrait", "");
        // Both portrait fields get the one stored value.
        user.portraitUri = user.userPortrait;
        user.phont = sp.getString("loginphone", "");
        return user;
    }
}
