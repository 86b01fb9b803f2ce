package cn.cyvilia.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.widget.OnPasswordInputFinish;
import cn.cyvilia.im.ui.widget.PasswordView;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PayPwdSetConfirmActivity extends BaseActivity {
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /** The stored PIN ("salt:hash"); "" when none is set or once it was typed right. */
    private String oldPwd;
    /** In a change: "" until the new PIN is typed, then that PIN until it is typed again; null when setting the first. */
    private String newPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_set_confrim);
        setTitle(getIntent().getStringExtra("title"));
         sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        oldPwd = sp.getString("loginpaypwd", "");
        final PasswordView pwdView = (PasswordView) findViewById(R.id.pwd_view);
        // A change asks for the old PIN, then the new one twice.
        if (!TextUtils.isEmpty(oldPwd)) {
            pwdView.reset("请输入原支付密码");
        }
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {

            // 输入完成事件
            @Override
            public void inputFinish() {
                String pwd = pwdView.getStrPassword();
                if (!TextUtils.isEmpty(oldPwd)) {
                    if (!matches(pwd, oldPwd)) {
                        Toast.makeText(PayPwdSetConfirmActivity.this, "原支付密码错误", Toast.LENGTH_SHORT).show();
                        pwdView.reset("请输入原支付密码");
                        return;
                    }
                    oldPwd = "";
                    newPwd = "";
                    pwdView.reset("请输入新支付密码");
                    return;
                }
                if ("".equals(newPwd)) {
                    newPwd = pwd;
                    pwdView.reset("请再次输入新支付密码");
                    return;
                }
                if (newPwd != null && !newPwd.equals(pwd)) {
                    Toast.makeText(PayPwdSetConfirmActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    newPwd = "";
                    pwdView.reset("请输入新支付密码");
                    return;
                }
                editor.putString("loginpaypwd", hash(pwd, null));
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
            public void inputCancel() {
                finish();
            }
        });
    }

    /** The PIN as "salt:hash" (PBKDF2), with a new random salt when salt is null. */
    private static String hash(String pwd, byte[] salt) {
        if (salt == null) {
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
        }
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether pwd is the stored PIN; a PIN stored before hashing is kept as the digits themselves. */
    private static boolean matches(String pwd, String stored) {
        int colon = stored.indexOf(':');
        if (colon < 0) {
            return stored.equals(pwd);
        }
        byte[] salt = Base64.decode(stored.substring(0, colon), Base64.NO_WRAP);
        return MessageDigest.isEqual(hash(pwd, salt).getBytes(), stored.getBytes());
    }
}
