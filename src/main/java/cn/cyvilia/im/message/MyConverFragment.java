package cn.cyvilia.im.message;

import android.content.Context;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class MyConverFragment extends ConversationFragment {



    /**
     * Returns the adapter chosen by the base fragment unchanged; this override adds no behaviour
     * of its own.
     */
    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return super.onResolveAdapter(context);
    }


}
