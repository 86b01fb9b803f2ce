/*
 * Lets the user tick any number of friends and groups and forwards every message from a sticky
 * ForwardMessageBean to each of them. onCreate sets up the header button and the list, then
 * registers with EventBus, which hands the pending bean to onEvent. loadTargets fills targets from
 * two asynchronous lookups. Taps toggle entries in checked, which holds the same Target objects as
 * targets, and send walks checked against messages.
 */
package cn.cyvilia.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import cn.cyvilia.im.R;
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.db.Groups;
import cn.cyvilia.im.model.ForwardMessageBean;
import cn.cyvilia.im.server.utils.NToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

/**
 * Forwards the messages handed over as a sticky ForwardMessageBean to the chats (friends and groups
 * of the signed-in account) the user ticks.
 */
public class ShareMsgActivity extends BaseActivity {
    /**
     * Rows in display order. Friends and groups are appended as each lookup answers, so the two
     * blocks follow whichever callback arrives first.
     */
    private final List<Target> targets = new ArrayList<>();
    /**
     * Ticked rows in tick order. Target has no equals, so contains and remove match by identity;
     * this works because only objects taken from targets are ever added here.
     */
    private final List<Target> checked = new ArrayList<>();
    /**
     * Starts empty, so send loops over nothing if no bean has arrived. onEvent replaces the whole
     * list.
     */
    private List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;

    private static class Target {
        Conversation.ConversationType type;
        String id;
        String name;

        Target(Conversation.ConversationType type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_msg);
        setTitle("选择聊天");
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText("发送");
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        ListView listView = (ListView) findViewById(R.id.share_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return targets.size();
            }

            @Override
            public Object getItem(int position) {
                return targets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Builds a fresh row on each call and reads the tick state from checked, so calling
            // notifyDataSetChanged after any change to checked or targets is enough to redraw it.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.item_share_msg, parent, false);
                Target target = targets.get(position);
                ((TextView) view.findViewById(R.id.share_name)).setText(target.name);
                ((TextView) view.findViewById(R.id.share_kind)).setText(target.type == Conversation.ConversationType.GROUP ? "群组" : "好友");
                ((CheckBox) view.findViewById(R.id.share_check)).setChecked(checked.contains(target));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Target target = targets.get(position);
                // remove returns false when the row was not ticked, so this one call both unticks
                // a row and decides whether to tick it instead.
                if (!checked.remove(target)) {
                    checked.add(target);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Registering here is what delivers a bean that was posted sticky before this screen
        // opened.
        EventBus.getDefault().register(this);
        loadTargets();
    }

    /**
     * Removing the sticky bean stops a later registration from receiving the same messages again.
     * A bean without messages leaves the current list in place.
     */
    @Subscribe(sticky = true)
    public void onEvent(ForwardMessageBean bean) {
        EventBus.getDefault().removeStickyEvent(bean);
        if (bean.getMessages() != null) {
            messages = bean.getMessages();
        }
    }

    private void loadTargets() {
        // Uses the remark (display name) when it is set and the account name otherwise. A null
        // list or an error adds no rows.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                if (friends != null) {
                    for (Friend friend : friends) {
                        String name = TextUtils.isEmpty(friend.getDisplayName()) ? friend.getName() : friend.getDisplayName();
                        targets.add(new Target(Conversation.ConversationType.PRIVATE, friend.getUserId(), name));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errString) {
            }
        });
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groups) {
                if (groups != null) {
                    for (Groups group : groups) {
                        targets.add(new Target(Conversation.ConversationType.GROUP, group.getGroupId(), group.getName()));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errString) {
            }
        });
    }

    /**
     * Sends one copy for each ticked chat and each message, so two chats and three messages make
     * six sends. Image and Sight content goes through sendMediaMessage and everything else through
     * sendMessage. No callbacks are passed, so the toast and RESULT_OK follow as soon as the sends
     * are issued, without waiting for them to finish.
     */
    private void send() {
        if (checked.isEmpty()) {
            NToast.shortToast(mContext, "请选择聊天");
            return;
        }
        for (Target target : checked) {
            for (Message message : messages) {
                Message forward = Message.obtain(target.id, target.type, message.getContent());
                if (message.getContent() instanceof SightMessage || message.getContent() instanceof ImageMessage) {
                    RongIM.getInstance().sendMediaMessage(forward, null, null, null);
                } else {
                    RongIM.getInstance().sendMessage(forward, null, null, null);
                }
            }
        }
        NToast.shortToast(mContext, "已发送");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus keeps no reference to a finished
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
