// Stand-in for RongCloud IMKit's MessageListAdapter: the rows of a conversation, each message shown through
// the template (provider) registered for its type; in multi-select mode rows carry a check box.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

public class MessageListAdapter extends BaseAdapter {

    public interface OnSelectModeChangedListener {
        void onSelectModeChanged(boolean selectMode);
    }

    private final Context context;
    private final List<Message> messages = new ArrayList<>();
    private final List<Message> checked = new ArrayList<>();
    private boolean selectMode;
    private OnSelectModeChangedListener selectModeListener;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnSelectModeChangedListener(OnSelectModeChangedListener listener) {
        selectModeListener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            checked.clear();
        }
        notifyDataSetChanged();
        if (selectModeListener != null) {
            selectModeListener.onSelectModeChanged(selectMode);
        }
    }

    public List<Message> getCheckedMessages() {
        return new ArrayList<>(checked);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
        final Message message = messages.get(position);
        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.rc_checkbox);
        checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(checked.contains(message));
        checkBox.setClickable(false);
        LinearLayout layout = (LinearLayout) row.findViewById(R.id.rc_layout);
        layout.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.RIGHT : Gravity.LEFT);
        FrameLayout contentFrame = (FrameLayout) row.findViewById(R.id.rc_content);
        final UIMessage uiMessage = UIMessage.obtain(message);
        final IContainerItemProvider.MessageProvider provider = message.getContent() == null ? null
                : RongIM.getMessageTemplate(message.getContent().getClass());
        final View itemView;
        if (provider != null) {
            itemView = provider.newView(context, contentFrame);
            provider.bindView(itemView, position, message.getContent(), uiMessage);
        } else {
            itemView = new TextView(context);
            ((TextView) itemView).setText("当前版本暂不支持查看此消息");
        }
        contentFrame.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggle(message, checkBox);
                } else if (provider != null) {
                    provider.onItemClick(itemView, position, message.getContent(), uiMessage);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectMode) {
                    checked.clear();
                    checked.add(message);
                    setSelectMode(true);
                }
                return true;
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggle(message, checkBox);
                }
            }
        });
        return row;
    }

    private void toggle(Message message, CheckBox checkBox) {
        if (checked.contains(message)) {
            checked.remove(message);
        } else {
            checked.add(message);
        }
        checkBox.setChecked(checked.contains(message));
    }
}
