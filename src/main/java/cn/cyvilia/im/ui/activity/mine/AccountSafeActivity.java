/*
 * Shows the account security screen: it reads the saved user id and login phone from the private
 * "config" preferences and puts them in two text views, and tapping the password row opens the
 * password-change screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.activity.UpdatePasswordActivity;

/**
 * 账号安全
 */

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
    private TextView userPhone,userId;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsafe_set);
        setTitle(R.string.a);
        // The password row gets its own inline listener, so its tap does not go through this
        // activity's onClick.
        findViewById(R.id.password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSafeActivity.this,UpdatePasswordActivity.class));
            }
        });
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        userId = (TextView) findViewById(R.id.userId);
        userPhone = (TextView) findViewById(R.id.userPhone);
        // Missing keys fall back to an empty string, so a first run shows blank fields rather than
        // failing.
        userId.setText(sp.getString("userIdKey", ""));
        userPhone.setText(sp.getString("loginphone",""));
    }

    @Override
    public void onClick(View view) {

    }
}
