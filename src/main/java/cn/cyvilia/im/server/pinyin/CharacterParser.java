package cn.cyvilia.im.server.pinyin;

import cn.cyvilia.im.db.Friend;

import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

/**
 * Gives a name the letter the people lists sort and group by: a Latin initial as it is
 * (upper case), a common Chinese character by the first letter of its pinyin, anything else "#".
 */
public class CharacterParser {

    /** GB2312 codes (section * 100 + position) where each pinyin initial starts among level-1 characters. */
    private static final int[] SECTION_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** A Friend with the user's id, name and portrait, and the letter of its name. */
    public Friend generateFriendFromUserInfo(UserInfo userInfo) {
        Friend friend = new Friend(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri());
        friend.setLetters(getLetter(userInfo.getName()));
        return friend;
    }

    String getLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        if (bytes.length < 2) {
            return "#";
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
