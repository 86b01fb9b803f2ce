/*
 * Shows the static help and feedback screen: it inflates its layout and sets the header title,
 * with no other behaviour.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.os.Bundle;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;

/**
 * 帮助与反馈
 */

public class AccountHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_help);
        setTitle("帮助与反馈");
    }

}
