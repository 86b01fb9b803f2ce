/*
 * Shows the open dialog for a received seed red packet, passed as a parcelable "message" extra,
 * with the current user's portrait and name. Unlike the BaseActivity screens it drives its own
 * AsyncTaskManager and passes itself as the OnDataListener, so pressing the open button leads to
 * doInBackground asking the server to open the packet by its redpacketId. A ZhongziOpenBean with
 * code 200 hands over to ZhongziReceiveActivity and closes this dialog; a failed request shows a
 * toast and leaves it open.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.contactcard.message.ZhongziMessage;
import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.model.UserBean;
import cn.cyvilia.im.model.ZhongziOpenBean;
import cn.cyvilia.im.server.SealAction;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.async.OnDataListener;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.widget.SelectableRoundedImageView;
import cn.cyvilia.im.utils.UserUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.UserInfo;

public class ZhongziOpenActivity extends FragmentActivity implements View.OnClickListener, OnDataListener {
    private ZhongziMessage zhongziMessage;
    public AsyncTaskManager mAsyncTaskManager;
    protected SealAction action;
    private SelectableRoundedImageView mHead;
    private TextView mName;
    private View mOpenBt, mClose;

    /**
     * Callers should start the dialog this way, since init reads the message back under the same
     * "message" key.
     */
    public static void startActivity(Context context, ZhongziMessage zhongziMessage) {
        Intent intent = new Intent(context, ZhongziOpenActivity.class);
        intent.putExtra("message", zhongziMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongziopen);
        // init runs before the task manager and action exist, which works because both are used
        // only once the open button is clicked.
        init();
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealAction(this);
    }

    private void init() {
        zhongziMessage = getIntent().getParcelableExtra("message");
        mName = (TextView) findViewById(R.id.name);
        mOpenBt = findViewById(R.id.bt_kai);
        mOpenBt.setOnClickListener(this);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mHead = (SelectableRoundedImageView) findViewById(R.id.head);
        updateUserInfo();
    }

    private void updateUserInfo() {
        UserBean userinfo = UserUtils.getUserInfo(this);
        // With no stored user or an empty user id, the header keeps the layout's defaults.
        if (userinfo != null && !TextUtils.isEmpty(userinfo.userId)) {
            // The portrait address is resolved through SealUserInfoManager from a UserInfo built
            // out of the stored fields, not used straight from the stored record.
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(new UserInfo(userinfo.userId, userinfo.username, Uri.parse(userinfo.userPortrait)));
            ImageLoader.getInstance().displayImage(portraitUri, mHead, App.getOptions());
            mName.setText(userinfo.username);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mOpenBt && mAsyncTaskManager != null) {
            mAsyncTaskManager.request(1, true, this);
        }
        // Close finishes the dialog without making any request.
        if (view == mClose) {
            finish();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        return action.openzhongzi(zhongziMessage.redpacketId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        // The instanceof check drops any other result type, and a code other than 200 leaves the
        // dialog open with no message.
        if (result instanceof ZhongziOpenBean) {
            ZhongziOpenBean zhongziOpenBean = (ZhongziOpenBean) result;
            if (zhongziOpenBean.getCode() == 200) {
                // Finishing after starting the receive screen keeps this dialog out of the back
                // stack.
                ZhongziReceiveActivity.startActivity(ZhongziOpenActivity.this, zhongziOpenBean);
                finish();
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
    }
}
