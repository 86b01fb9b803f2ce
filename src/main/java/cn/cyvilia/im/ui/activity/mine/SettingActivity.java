/*
 * Settings menu. Each row opens its own settings screen through one shared click handler. The exit
 * row asks for confirmation, then sends an "EXIT" broadcast and closes this screen. The version
 * text is filled in from the app's version name when the screen is created.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.broadcast.BroadcastManager;
import cn.cyvilia.im.server.widget.DialogWithYesOrNoUtils;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.utils.APKVersionCodeUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the version name that APKVersionCodeUtils reads for this app.
     */
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        findViewById(R.id.set_account_safe).setOnClickListener(this);
        findViewById(R.id.set_newmegtoast).setOnClickListener(this);
        findViewById(R.id.set_private).setOnClickListener(this);
        findViewById(R.id.set_chat).setOnClickListener(this);
        findViewById(R.id.set_help).setOnClickListener(this);
        findViewById(R.id.set_version).setOnClickListener(this);
        findViewById(R.id.ac_set_exit).setOnClickListener(this);
        version = (TextView) findViewById(R.id.version);

        version.setText(APKVersionCodeUtils.getVerName(this));
        setTitle(R.string.personalsettings);
    }

    @Override
    public void onClick(View view) {
        // The ids are checked one after another; a clicked view matches at most one of them, so
        // one screen opens per click.
        if (view.getId() == R.id.set_account_safe) {
            startActivity(new Intent(this, AccountSafeActivity.class));
        }
        if (view.getId() == R.id.set_newmegtoast) {
            startActivity(new Intent(this, MessageSettingActivity.class));
        }
        if (view.getId() == R.id.set_private) {
            startActivity(new Intent(this, PrivateSettingActivity.class));
        }
        if (view.getId() == R.id.set_chat) {
            startActivity(new Intent(this, ChatSettingActivity.class));
        }
        if (view.getId() == R.id.set_help) {
            startActivity(new Intent(this, AccountHelpActivity.class));
        }
        if (view.getId() == R.id.set_version) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        if (view.getId() == R.id.ac_set_exit) {
            //退出APP

            DialogWithYesOrNoUtils.getInstance().showDialog(mContext, "是否退出登录?", new DialogWithYesOrNoUtils.DialogCallBack() {
                @Override
                public void executeEvent() {

                    // 退出自己用户数据
                    BroadcastManager.getInstance(mContext).sendBroadcast("EXIT");
                    // This class clears no user data itself; it only sends the broadcast and
                    // closes.
                    finish();//关闭界面
                }

                @Override
                public void executeEditEvent(String editText) {

                }

                @Override
                public void updatePassword(String oldPassword, String newPassword) {

                }
            });
        }
    }
}
