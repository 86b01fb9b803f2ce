/*
 * Shows one switch bound to "messageNotify" in the private "config" preferences and saves every
 * toggle at once with a synchronous commit.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.widget.switchbutton.SwitchButton;

/**
 * 新消息提醒: whether new messages notify, kept in the "config" preferences as "messageNotify".
 */
public class MessageSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        setTitle("新消息提醒");
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        SwitchButton notify = (SwitchButton) findViewById(R.id.message_notify);
        // Defaults to true when nothing is stored, so notifications count as on until the user
        // turns them off.
        notify.setChecked(sp.getBoolean("messageNotify", true));
        notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("messageNotify", isChecked).commit();
            }
        });
    }
}
