package cn.cyvilia.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.widget.OnPasswordInputFinish;
import cn.cyvilia.im.ui.widget.PasswordView;

public class PayPwdSetConfirmActivity extends BaseActivity {
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_set_confrim);
        setTitle(getIntent().getStringExtra("title"));
         sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        final PasswordView pwdView = (PasswordView) findViewById(R.id.pwd_view);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {

            // 输入完成事件
            @Override
            public void inputFinish() {
                editor.putString("loginpaypwd", pwdView.getStrPassword());
                editor.commit();
                Toast.makeText(PayPwdSetConfirmActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                finish();

            }

            // 忘记密码事件
            @Override
            public void forgetPwd() {
            }

            // 输入取消事件
            @Override
            public void outfo() {
                finish();
            }
        });
    }


}
