/*
 * Collects the inputs for a group seed red packet and sends it to the chat named by the "chatid"
 * extra. The text watcher keeps the send button enabled only while all three fields have text and
 * recomputes the shown total on each edit, and the type toggle flips isPutong, relabels the form
 * and recomputes the total. On send, onClick copies the fields into zhongzi, hongbao and zhufu
 * before request(1, true), so doInBackground reads those snapshots and sends type 0 for normal or
 * 1 for lucky-draw. A response with code 200 ends the screen with RESULT_OK and the packet details
 * in the result intent.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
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

public class ZhongziGroupSendActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mZhongziEt, mHongbaoEt, mZhufuyu;
    private Button mSendBt;
    private TextView mTotlaTv, mQunNumberTv, mHongbaoTyteTv, mChangTypeTv, mHongbaoTv, mZhongziTv;
    /**
     * true means a normal packet where the seed field is per packet; false means a lucky-draw
     * packet where the seed field is the total.
     */
    private boolean isPutong = true;
    private String chatId;
    /**
     * Snapshots of the inputs taken when send is pressed; doInBackground and onSuccess read these
     * rather than the edit fields.
     */
    private int zhongzi, hongbao;
    private String zhufu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzi);
        chatId = getIntent().getStringExtra("chatid");
        mTitle.setText("种子红包");
        mHeadRightText.setText("取消");
        init();
    }

    private void init() {
        mZhongziEt = (EditText) findViewById(R.id.et_peak_num);
        mHongbaoEt = (EditText) findViewById(R.id.et_peak_amount);
        mZhufuyu = (EditText) findViewById(R.id.et_peak_message);
        mSendBt = (Button) findViewById(R.id.btn_putin);
        mTotlaTv = (TextView) findViewById(R.id.tv_amount_for_show);
        mHongbaoTyteTv = (TextView) findViewById(R.id.tv_group_member_num);
        mZhongziTv = (TextView) findViewById(R.id.zhongziTv);
        mHongbaoTv = (TextView) findViewById(R.id.tv_peak_amount_icon);
        mChangTypeTv = (TextView) findViewById(R.id.change_type);
        mQunNumberTv = (TextView) findViewById(R.id.tv_peak_type);
        mZhongziEt.addTextChangedListener(this);
        mHongbaoEt.addTextChangedListener(this);
        mZhufuyu.addTextChangedListener(this);
        mChangTypeTv.setOnClickListener(this);

        // Both type views are made visible here, whatever the layout's default visibility.
        mChangTypeTv.setVisibility(View.VISIBLE);
        mHongbaoTyteTv.setVisibility(View.VISIBLE);

        loadType();
        // Stays disabled until afterTextChanged sees all three fields filled.
        mSendBt.setEnabled(false);
        mSendBt.setOnClickListener(this);
    }

    private void loadType() {
        mQunNumberTv.setText("本群共有3人");
        // Only the seed label and the type texts change; the packet-count label reads the same in
        // both modes.
        if (isPutong) {
            mZhongziTv.setText("单个种子数");
            mHongbaoTv.setText("红包个数");
            mHongbaoTyteTv.setText("当前为普通红包");
            mChangTypeTv.setText("改为拼手气红包");
        } else {
            mZhongziTv.setText("总种子数");
            mHongbaoTv.setText("红包个数");
            mHongbaoTyteTv.setText("当前为拼手气红包");
            mChangTypeTv.setText("改为普通红包");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mSendBt) {
            // Integer.valueOf throws NumberFormatException for text that is not a whole number
            // within int range; the enabled button only guarantees the fields are non-empty.
            zhongzi = Integer.valueOf(mZhongziEt.getText().toString());
            hongbao = Integer.valueOf(mHongbaoEt.getText().toString());
            zhufu = mZhufuyu.getText().toString();
            request(1, true);
        }
        if (view == mChangTypeTv) {
            // The total is recomputed after the flip because its formula depends on the mode.
            isPutong = isPutong ? false : true;
            loadType();

            getTotal();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The last argument encodes the packet type: 0 for normal, 1 for lucky-draw.
        return action.sendzhongzi(zhongzi, hongbao, zhufu, chatId, isPutong ? 0 : 1);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // An exception from the cast or from building the result intent is printed and the screen
        // stays open.
        try {
            ZhongziSendBean zhongziSendBean = (ZhongziSendBean) result;
            // Any other code leaves the form open with no message to the user.
            if (zhongziSendBean.getCode() == 200) {
                Intent intent = new Intent();
                intent.putExtra("name", UserUtils.getUserInfo(this).username);
                intent.putExtra("redpacketId", zhongziSendBean.getRedpacketId());
                // type carries isPutong, so the caller reads true as normal and then knows zhongzi
                // is per packet rather than the total.
                intent.putExtra("type", isPutong);
                intent.putExtra("zhongzi", zhongzi);
                intent.putExtra("hongbao", hongbao);
                intent.putExtra("text", zhufu);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base class callback runs after the result is handled, whether the send succeeded or
        // not.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
        super.onFailure(requestCode, state, result);
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The greeting is required as well, so an empty message keeps the button disabled even
        // with both numbers filled.
        if ((TextUtils.isEmpty(mZhongziEt.getText()) || TextUtils.isEmpty(mHongbaoEt.getText()) || TextUtils.isEmpty(mZhufuyu.getText()))) {
            mSendBt.setEnabled(false);
        } else {
            mSendBt.setEnabled(true);
        }
        getTotal();
    }

    /**
     * Normal mode shows seeds per packet times packet count, so 5 seeds and 3 packets show 15;
     * lucky-draw mode shows the entered seeds as they are, so 5 shows 5. The reset to "0" covers
     * the cases where a field the current mode needs is empty.
     */
    private void getTotal() {
        mTotlaTv.setText("0");
        if (isPutong && !TextUtils.isEmpty(mZhongziEt.getText()) && !TextUtils.isEmpty(mHongbaoEt.getText())) {
            int zhongzi = Integer.valueOf(mZhongziEt.getText().toString());
            int hongbao = Integer.valueOf(mHongbaoEt.getText().toString());
            mTotlaTv.setText(zhongzi * hongbao + "");
        }
        if (!isPutong && !TextUtils.isEmpty(mZhongziEt.getText())) {
            int zhongzi = Integer.valueOf(mZhongziEt.getText().toString());
            mTotlaTv.setText(zhongzi + "");
        }
    }

    @Override
    public void onBackPressed() {
        // Tells the caller nothing was sent before the normal back handling finishes the screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
