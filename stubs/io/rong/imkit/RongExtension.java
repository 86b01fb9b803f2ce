// Stand-in for RongCloud IMKit's RongExtension: the conversation's input bar (text box, send button) and
// its plugin panel, filled from the registered extension modules. startActivityForPluginResult starts
// the plugin's screen from the conversation fragment and onActivityPluginResult hands the result back
// to that plugin's onActivityResult.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private EditText editText;
    private ViewGroup pluginPanel;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_extension, this, true);
        editText = (EditText) findViewById(R.id.rc_edit_text);
        pluginPanel = (ViewGroup) findViewById(R.id.rc_plugin_panel);
        findViewById(R.id.rc_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                editText.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
            }
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /** Called by the conversation fragment once it knows its conversation. */
    public void setConversation(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
        plugins.clear();
        pluginPanel.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(conversationType);
            if (list != null) {
                plugins.addAll(list);
            }
        }
        for (final IPluginModule plugin : plugins) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.rc_plugin_item, pluginPanel, false);
            ((ImageView) item.findViewById(R.id.rc_plugin_icon)).setImageDrawable(plugin.obtainDrawable(getContext()));
            ((TextView) item.findViewById(R.id.rc_plugin_title)).setText(plugin.obtainTitle(getContext()));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                }
            });
            pluginPanel.addView(item);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The request code (below 256) is sent as ((plugin position + 1) << 8) + code. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        int position = plugins.indexOf(pluginModule);
        // Codes of 256 or more are silently cut to their low 8 bits, so 300 reaches the plugin as
        // 44; IMKit's RongExtension throws IllegalArgumentException for such codes instead.
        fragment.startActivityForResult(intent, ((position + 1) << 8) + (requestCode & 0xff));
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int position = (requestCode >> 8) - 1;
        if (position >= 0 && position < plugins.size()) {
            plugins.get(position).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
