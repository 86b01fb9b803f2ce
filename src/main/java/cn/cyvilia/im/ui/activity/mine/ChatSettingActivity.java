/*
 * Shows one switch bound to the boolean "chatEarpiece" in the private "config" preferences. It
 * starts from the stored value, which is false when nothing is stored, and each toggle writes the
 * new value straight back.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.widget.switchbutton.SwitchButton;

/**
 * 聊天设置: whether voice messages play through the earpiece, kept in the "config" preferences as
 * "chatEarpiece".
 */
public class ChatSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        setTitle("聊天设置");
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        SwitchButton earpiece = (SwitchButton) findViewById(R.id.chat_earpiece);
        earpiece.setChecked(sp.getBoolean("chatEarpiece", false));
        earpiece.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the listener returns.
                sp.edit().putBoolean("chatEarpiece", isChecked).commit();
            }
        });
    }
}
