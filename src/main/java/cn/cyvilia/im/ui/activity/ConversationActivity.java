package cn.cyvilia.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.cyvilia.im.R;
import cn.cyvilia.im.message.MyConverFragment;

/**
 * The chat screen, opened by "rong://cn.cyvilia.im/conversation/<type>?targetId=&title=" and
 * ".../groupconversation/<type>?..."; it holds MyConverFragment, which reads the conversation from
 * the same link.
 */
public class ConversationActivity extends BaseActivity {
    private MyConverFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        setTitle(getIntent().getData().getQueryParameter("title"));
        fragment = (MyConverFragment) getSupportFragmentManager().findFragmentById(R.id.conversation_container);
        if (fragment == null) {
            fragment = new MyConverFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.conversation_container, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500: ShareMsgActivity, started from the multi-select bar, is done.
        if (requestCode == 500) {
            fragment.resetMoreActionState();
        }
    }
}
