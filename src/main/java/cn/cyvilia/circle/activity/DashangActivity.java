/*
 * Hosts DashangPageFragment, which shows the gifts for one post, and sends the gift picked there
 * when the send button is tapped. The chosen gift is read from the fragment at click time and
 * stored in a field. request(GRANT) then leads doInBackground to grant it against messageId. The
 * reply's code decides between closing the screen and showing a failure toast.
 */
package cn.cyvilia.circle.activity;

import android.os.Bundle;
import android.view.View;

import cn.cyvilia.circle.bean.CircleListBean;
import cn.cyvilia.circle.bean.GifAllBean;
import cn.cyvilia.circle.fragment.DashangPageFragment;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.server.widget.LoadDialog;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.utils.GsonBeanFactory;

/**
 * Reward (打赏) a post: the gift grid of DashangPageFragment, then "打赏" sends the chosen gift
 * for the post given as the "messageId" extra.
 */
public class DashangActivity extends BaseActivity {
    /**
     * Request code for the grant. The overrides branch on it.
     */
    private static final int GRANT = 60;
    private DashangPageFragment pageFragment;
    private String messageId;
    /**
     * Set on each tap of send and read by doInBackground for the gift id.
     */
    private GifAllBean gift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashang);
        setTitle("打赏");
        messageId = getIntent().getStringExtra("messageId");
        pageFragment = new DashangPageFragment();
        Bundle args = new Bundle();
        // The fragment gets the same post id through its arguments.
        args.putString("messageId", messageId);
        pageFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.dashang_page, pageFragment).commit();
        findViewById(R.id.dashang_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each tap so a choice from an earlier tap is not sent again.
                gift = null;
                // The fragment's list holds the gift selected now, if any.
                for (GifAllBean bean : pageFragment.getSelectDashang()) {
                    if (bean.isSelect()) {
                        // If several gifts are marked selected, the last one in the list is sent.
                        gift = bean;
                    }
                }
                // No request is made until a gift is chosen.
                if (gift == null) {
                    NToast.shortToast(mContext, "请选择礼物");
                    return;
                }
                LoadDialog.show(mContext);
                request(GRANT);
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GRANT) {
            try {
                // HttpException is rethrown as it is and any other exception is wrapped, so
                // callers only ever see HttpException.
                return circleAction.grant(messageId, gift.getId());
            } catch (HttpException e) {
                throw e;
            } catch (Exception e) {
                throw new HttpException(e);
            }
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == GRANT) {
            LoadDialog.dismiss(mContext);
            // The reply is parsed only for its code, which is compared as the string "200". A
            // reply that cannot be parsed gives null and counts as a failure.
            CircleListBean bean = GsonBeanFactory.getBean(String.valueOf(result), CircleListBean.class);
            if (bean != null && "200".equals(bean.getCode())) {
                NToast.shortToast(mContext, "打赏成功");
                finish();
            } else {
                NToast.shortToast(mContext, "打赏失败");
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == GRANT) {
            // Closes the dialog shown before the request.
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "打赏失败");
        }
        super.onFailure(requestCode, state, result);
    }
}
