/*
 * Provides a share button for the conversation's multi-select mode. It hands the checked messages
 * to ShareMsgActivity through a sticky EventBus event, then starts that activity for a result with
 * request code 500.
 */
package cn.cyvilia.im.message.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.ForwardMessageBean;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;

public class ShareClickActions implements IClickActions {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_select_multi_share);
    }

    @Override
    public void onClick(Fragment curFragment) {
        // The checked messages go to ShareMsgActivity the way its other callers hand them over.
        ForwardMessageBean bean = new ForwardMessageBean();
        // curFragment must be a ConversationFragment, or this cast throws ClassCastException.
        bean.setMessages(((ConversationFragment) curFragment).getCheckedMessages());
        // Posting it sticky keeps the bean available to a subscriber that registers only after the
        // activity has started.
        EventBus.getDefault().postSticky(bean);
        curFragment.getActivity().startActivityForResult(
                new Intent(curFragment.getActivity(), ShareMsgActivity.class), 500);
    }
}
