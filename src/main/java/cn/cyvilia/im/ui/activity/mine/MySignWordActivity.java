/*
 * Edits the user's personal signature through a text field with a live remaining-count label and a
 * submit button. Submitting issues request 100, and doInBackground sends the field's current text
 * with action.setSign. onSuccess then caches the same text under loginsign in the config
 * preferences and closes the screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.BaseActivity;

/**
 * 个性签名
 */
public class MySignWordActivity extends BaseActivity {

    private EditText mEtContent; //内容
    private TextView mTextCount; //字数统计
    private Button submitBtn; //提交按钮
    private static final int MAX_COUNT = 30; //编辑框最大限制字数
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sign_word);
        setTitle("个性签名");
        sp= getSharedPreferences("config", MODE_PRIVATE);
        editor=sp.edit();
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTextCount = (TextView) findViewById(R.id.text_count);
        submitBtn = (Button) findViewById(R.id.submit_selfname);
        // 输入框文本变化监听
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Shows MAX_COUNT minus the current length; for example, 12 characters shows 18 left.
            // The watcher only updates the label and does not change the text.
            @Override
            public void afterTextChanged(Editable editable) {
                // 编辑框输入监听
                mTextCount.setText("剩余字数：" + (MAX_COUNT - editable.length()));
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提交数据请求
                request(100);
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Ignores requestCode, so any request made from this screen sends the signature.
        return action.setSign(mEtContent.getText().toString());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        NToast.shortToast(mContext, "提交个性签名成功");
        // Reads the field again at this point; commit writes synchronously before finish closes
        // the screen.
        editor.putString("loginsign",mEtContent.getText().toString());
        editor.commit();
        finish();
    }
}
