/*
 * Shows security settings for a pay PIN and a gesture password, both kept in the "config" shared
 * preferences. The pay row opens PayPwdSetConfirmActivity, which uses the row's current title as
 * its own and writes "loginpaypwd". The switch mirrors whether "password" is non-empty: turning it
 * on opens GestureActivity, and turning it off clears the key. onResume re-reads both keys on each
 * return, so the row title and the switch follow what the opened screens stored.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.widget.switchbutton.SwitchButton;

public class PayPwdSetActivity extends BaseActivity {
    private SwitchButton sb;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private String password;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_set);
        setTitle("安全设置");
        RelativeLayout payLayout = (RelativeLayout) findViewById(R.id.pay_pwd);
         title = (TextView) findViewById(R.id.title);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PayPwdSetActivity.this, PayPwdSetConfirmActivity.class);
                i.putExtra("title", title.getText().toString());
                startActivity(i);
            }
        });

        sb = (SwitchButton) findViewById(R.id.gesture_pwd);
        password = sp.getString("password", "");
        // The state is set before the listener is attached, so this first sync neither opens
        // GestureActivity nor clears the key.
        if (TextUtils.isEmpty(password)) {
            sb.setChecked(false);
        } else {
            sb.setChecked(true);
        }
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startActivity(new Intent(PayPwdSetActivity.this, GestureActivity.class));
                } else {
                    editor.putString("password", "");
                    editor.commit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String cachePayPwd = sp.getString("loginpaypwd", "");
        // An empty "loginpaypwd" means no pay PIN is stored yet, so the row offers to set one;
        // otherwise it offers to change it.
        if(TextUtils.isEmpty(cachePayPwd)) {
            title.setText("设置支付密码");
        }else {
            title.setText("修改支付密码");
        }
        sb.setChecked(!TextUtils.isEmpty(sp.getString("password", "")));
    }
}
