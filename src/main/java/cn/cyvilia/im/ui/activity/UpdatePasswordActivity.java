/*
 * Checks the three fields locally, then sends the old and new passwords to the backend and reports
 * its verdict. The screen closes only when the backend reports success.
 */
package cn.cyvilia.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 修改密码: the old password once and the new one twice; the backend checks the old one.
 */
public class UpdatePasswordActivity extends BaseActivity {
    /**
     * Request code passed to request and handed back to doInBackground and the result callbacks.
     */
    private static final int UPDATE_PASSWORD = 101;
    private EditText mOldPassword, mNewPassword, mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        setTitle("修改密码");
        mOldPassword = (EditText) findViewById(R.id.old_password);
        mNewPassword = (EditText) findViewById(R.id.new_password);
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password);
        Button confirm = (Button) findViewById(R.id.update_pwd_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so spaces around a password are dropped both here and in
                // doInBackground. The checks run in order and stop at the first failure: an empty
                // old password is reported even when the two new ones differ.
                String oldPwd = mOldPassword.getText().toString().trim();
                String newPwd = mNewPassword.getText().toString().trim();
                String confirmPwd = mConfirmPassword.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)) {
                    NToast.shortToast(mContext, "原密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    NToast.shortToast(mContext, "新密码不能为空");
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    NToast.shortToast(mContext, "两次输入的密码不一致");
                    return;
                }
                request(UPDATE_PASSWORD);
            }
        });
    }

    /**
     * Re-reads and trims the fields instead of reusing the checked values. What is sent therefore
     * matches what passed the checks, unless the text changes in between.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.updatePassword(mOldPassword.getText().toString().trim(), mNewPassword.getText().toString().trim());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Success needs a reply whose "code" reads as "200". Any other code, or a reply that
        // parses to null, is shown as a wrong old password.
        JSONObject jsonObject = JSON.parseObject((String) result);
        if (jsonObject != null && "200".equals(jsonObject.getString("code"))) {
            NToast.shortToast(mContext, "密码修改成功");
            finish();
        } else {
            NToast.shortToast(mContext, "原密码错误");
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        NToast.shortToast(mContext, "密码修改失败");
    }
}
