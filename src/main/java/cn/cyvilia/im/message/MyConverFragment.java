/*
 * Adds a share action to the conversation screen's multi-select bar, and passes adapter resolution
 * straight to the parent.
 */
package cn.cyvilia.im.message;

import android.content.Context;

import java.util.List;

import cn.cyvilia.im.message.module.ShareClickActions;

import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class MyConverFragment extends ConversationFragment {



    /**
     * Returns whatever adapter the parent builds, unchanged.
     */
    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return super.onResolveAdapter(context);
    }

    /**
     * The multi-select bar offers forwarding the checked messages.
     */
    @Override
    public List<IClickActions> getMoreClickActions() {
        List<IClickActions> actions = super.getMoreClickActions();
        // The list from the parent must accept add, and the share action goes after the parent's
        // own actions.
        actions.add(new ShareClickActions());
        return actions;
    }


}
