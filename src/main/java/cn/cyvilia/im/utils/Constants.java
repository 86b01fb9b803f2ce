package cn.cyvilia.im.utils;

/**
 * View types of the photo album timeline; each value is distinct and none is 0, so a row left
 * without a type falls back to the text layout.
 */
public class Constants {
    public static final int PUSH_TOP_BG = 1;
    public static final int ADD_CAMERA = 2;
    public static final int PUSH_TEXT = 3;
    public static final int PUSH_IMAGE = 4;
    public static final int PUSH_VIDEO = 5;
    public static final int PUSH_SHARE = 6;
}
