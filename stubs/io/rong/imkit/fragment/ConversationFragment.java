// Stand-in for RongCloud IMKit's ConversationFragment: shows the messages of the conversation named by the
// hosting activity's "rong://<package>/conversation/<type>?targetId=" (or ".../groupconversation/...") link,
// with the input bar and plugin panel below; a long press starts multi-select, whose bar offers
// getMoreClickActions().
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends Fragment implements RongIM.OnMessageAddedListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageListAdapter adapter;
    private RongExtension extension;
    private View moreBar;
    private ViewGroup moreActionsBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        listView = (ListView) view.findViewById(R.id.rc_list);
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        moreBar = view.findViewById(R.id.rc_more_bar);
        moreActionsBar = (ViewGroup) view.findViewById(R.id.rc_more_actions);
        view.findViewById(R.id.rc_more_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMoreActionState();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Uri uri = getActivity().getIntent().getData();
        List<String> segments = uri.getPathSegments();
        conversationType = Conversation.ConversationType.valueOf(segments.get(segments.size() - 1).toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        adapter = onResolveAdapter(getActivity());
        adapter.setOnSelectModeChangedListener(new MessageListAdapter.OnSelectModeChangedListener() {
            @Override
            public void onSelectModeChanged(boolean selectMode) {
                showMoreActions(selectMode);
            }
        });
        listView.setAdapter(adapter);
        extension.setConversation(this, conversationType, targetId);
        RongIM.getInstance().addOnMessageAddedListener(this);
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeOnMessageAddedListener(this);
        super.onDestroyView();
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /**
     * Empty here, so the multi-select bar offers no action unless a subclass adds some; IMKit's
     * fragment returns a list that already holds its delete action.
     */
    public List<IClickActions> getMoreClickActions() {
        return new ArrayList<>();
    }

    public List<Message> getCheckedMessages() {
        return adapter.getCheckedMessages();
    }

    public void resetMoreActionState() {
        adapter.setSelectMode(false);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public void onMessageAdded(Message message) {
        if (message.getConversationType() == conversationType && message.getTargetId().equals(targetId)) {
            refresh();
        }
    }

    private void refresh() {
        adapter.setMessages(RongIM.getInstance().getHistoryMessages(conversationType, targetId));
        listView.setSelection(adapter.getCount() - 1);
    }

    private void showMoreActions(boolean show) {
        moreActionsBar.removeAllViews();
        moreBar.setVisibility(show ? View.VISIBLE : View.GONE);
        extension.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show) {
            return;
        }
        for (final IClickActions action : getMoreClickActions()) {
            ImageView icon = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.rc_more_action_item, moreActionsBar, false);
            icon.setImageDrawable(action.obtainDrawable(getActivity()));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick(ConversationFragment.this);
                }
            });
            moreActionsBar.addView(icon);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }
}
