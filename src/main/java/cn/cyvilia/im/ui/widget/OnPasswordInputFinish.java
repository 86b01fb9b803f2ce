package cn.cyvilia.im.ui.widget;

/**
 * Callbacks of PasswordView: all digits entered, "forgot password" tapped, entry cancelled.
 */
public interface OnPasswordInputFinish {
    void inputFinish();

    void forgetPwd();

    void inputCancel();
}
