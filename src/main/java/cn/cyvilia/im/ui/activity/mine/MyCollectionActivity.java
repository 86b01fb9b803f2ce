/*
 * Lists the user's saved collection items and lets each one be returned to a caller, opened in
 * detail, forwarded to a friend or posted to the friend circle. onCreate reads isFromPlug and
 * targetId from the intent and issues REQUEST_LIST. onSuccess builds the adapter from the response
 * and wires taps to setClick and long presses to a two-entry popup. The popup either posts a
 * sticky ForwardMessageBean on EventBus and opens ShareMsgActivity, or fills msg and picAddrList
 * and issues REQUEST_SHARE_FRIEND, which doInBackground publishes through circleAction. bean holds
 * the loaded list, and every click path looks items up in it by adapter position.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.ForwardMessageBean;
import cn.cyvilia.im.server.model.CollectionBean;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;
import cn.cyvilia.im.ui.adapter.mine.MyCollectionAdapter;
import cn.cyvilia.im.ui.widget.PopupWindowList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {
    /**
     * Request codes matched in doInBackground and onSuccess; for any other code doInBackground
     * returns null.
     */
    private static final int REQUEST_LIST = 0x65;
    private static final int REQUEST_SHARE_FRIEND = 0x66;
    /**
     * Passed back unchanged in the result intent when an item is picked in isFromPlug mode.
     */
    public String targetId;
    public boolean isFromPlug;
    private RecyclerView mRecycleList;

    private MyCollectionAdapter myCollectionAdapter;
    private MyCollectionAdapter.ItemClickListener itemClickListener;
    private PopupWindowList mPopupWindowList;
    /**
     * Response of REQUEST_LIST; setClick, forward and shareFriend look up items in its result list
     * by the position the adapter reports.
     */
    private CollectionBean bean;
    /**
     * picAddrList and msg are filled by shareFriend just before REQUEST_SHARE_FRIEND and read by
     * doInBackground, so they carry the post's content into that call.
     */
    private ArrayList<String> picAddrList;
    private String msg;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setTitle("我的收藏");
        circleAction = new CircleAction(mContext);
        picAddrList = new ArrayList<>();
        mRecycleList = (RecyclerView) findViewById(R.id.recycleview);
        isFromPlug = getIntent().getBooleanExtra("isFromPlug", false);
        targetId = getIntent().getStringExtra("targetId");
        request(REQUEST_LIST);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the activity is started; because messageEvent is sticky, a String
        // event posted earlier is delivered as soon as it registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(String isSuccess) {
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == REQUEST_LIST) {
            return action.allcoll();
        } else if (requestCode == REQUEST_SHARE_FRIEND) {
            return circleAction.publish(msg, null, null, picAddrList);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_LIST) {
            bean = (CollectionBean) result;
            // A new adapter and listener are built on every successful list load; the layout
            // manager is set here as well, since no adapter is attached before the first response.
            myCollectionAdapter = new MyCollectionAdapter(this, bean.getResult());
            itemClickListener = new MyCollectionAdapter.ItemClickListener() {
                @Override
                public void onClick(int position) {
                    setClick(position);
                }

                @Override
                public void onLongClick(View v, int position) {
                    setLongClick(v, position);
                }
            };
            myCollectionAdapter.setItemClickListener(itemClickListener);
            mRecycleList.setAdapter(myCollectionAdapter);
            mRecycleList.setLayoutManager(new LinearLayoutManager(this));
            myCollectionAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_SHARE_FRIEND) {
            try {
                String s = (String) result;
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                // The publish response is a JSON string whose code field picks the toast: 200
                // reports success, and any other code or a reply that cannot be parsed a server
                // error.
                if (code == 200) {
                    Toast.makeText(this, "发送朋友圈成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setLongClick(View v, int position) {
        showPopWindows(v, position);
    }

    private void showPopWindows(View view, final int pos) {
        List<String> dataList = new ArrayList<>();
        dataList.add("转发好友");
        dataList.add("转发朋友圈");
        // The popup is created once and reused; each show sets the anchor, the items and a fresh
        // click listener bound to the pressed position.
        if (mPopupWindowList == null) {
            mPopupWindowList = new PopupWindowList(view.getContext());
        }
        mPopupWindowList.setAnchorView(view);
        mPopupWindowList.setItemData(dataList);
        mPopupWindowList.setModal(true);
        mPopupWindowList.show();
        mPopupWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entry 0 forwards to a friend and entry 1 posts to the friend circle, matching
                // the order the items were added above.
                if (position == 0) {
                    forward(pos);
                } else if (position == 1) {
                    shareFriend(bean.getResult().get(pos));
                }
                mPopupWindowList.hide();
            }
        });
    }

    private void forward(int pos) {
        ForwardMessageBean forwardMessages = new ForwardMessageBean();
        List<Message> messages = new ArrayList<>();
        Message message = null;
        CollectionBean.Result result = bean.getResult().get(pos);
        // Text takes precedence over a picture, so an item with both is forwarded only as a
        // TextMessage; an item with neither shows a toast, and nothing is posted or opened.
        if (!TextUtils.isEmpty(result.getText())) {
            TextMessage content = TextMessage.obtain(result.getText());
            message = Message.obtain(null, null, content);
            messages.add(message);
        } else if (!TextUtils.isEmpty(result.getPic())) {
            ImageMessage content = ImageMessage.obtain();
            content.setRemoteUri(Uri.parse(result.getPic()));
            message = Message.obtain(null, Conversation.ConversationType.PRIVATE, content);
            messages.add(message);
        }else {
            Toast.makeText(this, "只能转发文字和图片", Toast.LENGTH_SHORT).show();
            return;
        }
        forwardMessages.setMessages(messages);
        // Posted sticky before ShareMsgActivity starts, so the message list is still available
        // when that screen subscribes later.
        EventBus.getDefault().postSticky(forwardMessages);
        Intent intent = new Intent(this, ShareMsgActivity.class);
        startActivity(intent);
    }

    private void shareFriend(CollectionBean.Result result) {
        msg = result.getText();
        String img = result.getPic();
        // Rejected only when both text and picture are empty; otherwise picAddrList is reset to
        // hold exactly this item's picture value before the request.
        if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(img)) {
            Toast.makeText(this, "只能分享文字和图片",Toast.LENGTH_LONG).show();
        } else {
            picAddrList.clear();
            picAddrList.add(img);
            request(REQUEST_SHARE_FRIEND);
        }
    }

    private void setClick(int position) {
        Intent intent;
        CollectionBean.Result result = bean.getResult().get(position);
        // In isFromPlug mode the item goes back to the caller with result code 999 and targetId.
        // When both text and pic are set, both branches run, and the second setResult, carrying
        // the picture, is the one delivered.
        if (isFromPlug) {
            if (!TextUtils.isEmpty(result.getText())) {
                intent = new Intent();
                intent.putExtra("text", result.getText());
                intent.putExtra("targetId", targetId);
                setResult(999, intent);
                finish();
            }
            if (!TextUtils.isEmpty(result.getPic())) {
                intent = new Intent();
                intent.putExtra("pic", result.getPic());
                intent.putExtra("targetId", targetId);
                setResult(999, intent);
                finish();
            }
        } else {
            intent = new Intent(this, CollectionDetailActivity.class);
            intent.putExtra("id", result.getId());
            intent.putExtra("pic", result.getPic());
            // Passes only the part of the date before the first T; for example, a value shaped
            // like aTb passes a.
            intent.putExtra("date", result.getDate().substring(0, result.getDate().indexOf("T")));
            intent.putExtra("text", result.getText());
            // Started for a result, so onActivityResult below runs when the detail screen closes.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent reloads the list; a null intent skips it.
        if (data != null) {
            request(REQUEST_LIST);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
