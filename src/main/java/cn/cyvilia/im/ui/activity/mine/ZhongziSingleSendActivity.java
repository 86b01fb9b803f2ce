/*
 * Collects a seed amount and greeting for a red packet in a one-to-one chat named by the "chatid"
 * extra. The text watcher enables send only while both fields have text and mirrors the seed count
 * into the total. Send copies the inputs into zhongzi and zhufu before request(1, true), and
 * doInBackground sends them as a single normal packet with count 1 and type 0. A response with
 * code 200 goes to onResult, which returns RESULT_OK with the same extra keys the group screen
 * uses, so the caller can read both results the same way.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.ZhongziSendBean;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.utils.UserUtils;

public class ZhongziSingleSendActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText mZhongziEt, mZhufuyu;
    private Button mSendBt;
    private TextView mTotlaTv;
    private String chatId;
    private int zhongzi;
    private String zhufu;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzisingle);
        mTitle.setText("种子红包");
        mHeadRightText.setText("取消");
        init();
    }

    private void init() {
        chatId = getIntent().getStringExtra("chatid");
        mZhongziEt = (EditText) findViewById(R.id.et_peak_num);
        mZhufuyu = (EditText) findViewById(R.id.et_peak_message);
        mSendBt = (Button) findViewById(R.id.btn_putin);
        mTotlaTv = (TextView) findViewById(R.id.tv_amount_for_show);
        mZhongziEt.addTextChangedListener(this);
        mZhufuyu.addTextChangedListener(this);
        // Stays disabled until afterTextChanged finds both fields filled.
        mSendBt.setEnabled(false);
        mSendBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mSendBt) {
            // Parsing throws for text that is not a whole number within int range; a non-empty
            // field is all the enabled button guarantees.
            zhongzi = Integer.valueOf(mZhongziEt.getText().toString());
            zhufu = mZhufuyu.getText().toString();
            request(1, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (TextUtils.isEmpty(mZhongziEt.getText()) || TextUtils.isEmpty(mZhufuyu.getText())) {
            mSendBt.setEnabled(false);
        } else {
            mSendBt.setEnabled(true);
        }
        getTotal();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The fixed count 1 and type 0 make this a normal packet with one share holding every
        // seed.
        return action.sendzhongzi(zhongzi, 1, zhufu, chatId, 0);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
        super.onFailure(requestCode, state, result);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A failed cast is printed and the screen stays open, as it does for any code other than
        // 200.
        try {
            ZhongziSendBean zhongziSendBean = (ZhongziSendBean) result;
            if (zhongziSendBean.getCode() == 200) {
                onResult(zhongziSendBean.getRedpacketId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base class callback runs after the result is handled in every case.
        super.onSuccess(requestCode, result);
    }

    private void onResult(String redpacketId) {
        try {
            Intent intent = new Intent();
            intent.putExtra("name", UserUtils.getUserInfo(this).username);
            intent.putExtra("redpacketId", redpacketId);
            // type true and hongbao 1 match the fixed values sent in doInBackground, so the caller
            // sees a normal packet with one share.
            intent.putExtra("type", true);
            intent.putExtra("zhongzi", zhongzi);
            intent.putExtra("hongbao", 1);
            intent.putExtra("text", zhufu);
            // The result is set before finish so that it reaches the caller.
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // If building the intent fails, the error is printed and the screen stays open without
            // a result.
            e.printStackTrace();
        }
    }

    /**
     * With one packet the total equals the entered seeds, so 20 shows 20; an empty field shows 0.
     */
    private void getTotal() {
        mTotlaTv.setText("0");
        if (!TextUtils.isEmpty(mZhongziEt.getText())) {
            int zhongzi = Integer.valueOf(mZhongziEt.getText().toString());
            mTotlaTv.setText(zhongzi + "");
        }
    }

    @Override
    public void onBackPressed() {
        // Tells the caller nothing was sent before the normal back handling closes the screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
