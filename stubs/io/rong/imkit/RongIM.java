// Stand-in for RongCloud IMKit's RongIM: keeps every conversation's messages in the process (a private chat
// is one conversation for its two accounts, a group one for all its members; a message is sent by, and read
// as sent or received from, the signed-in user, SharedPreferences "config" key "userIdKey"), holds the
// registered message types and templates (providers), opens conversations through "rong://" links and
// hands back media messages.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.imkit.widget.provider.SightMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

public class RongIM {

    /** Told whenever a message is added to a conversation. */
    public interface OnMessageAddedListener {
        void onMessageAdded(Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static Context appContext;
    private static final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();

    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final List<OnMessageAddedListener> listeners = new ArrayList<>();
    private int nextMessageId = 1;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(SightMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new SightMessageItemProvider());
        registerMessageTemplate(new LocationMessageItemProvider());
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        templates.put(tag.messageContent(), provider);
    }

    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /**
     * Reads the in-memory list at once and returns a copy, after setting each message's direction
     * from the signed-in user; IMKit's history calls instead hand their result to a callback.
     */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        String me = signedIn();
        List<Message> list = conversations.get(key(type, targetId, me));
        if (list == null) {
            return new ArrayList<>();
        }
        for (Message message : list) {
            message.setMessageDirection(TextUtils.equals(me, message.getSenderUserId())
                    ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        }
        return new ArrayList<>(list);
    }

    public void addOnMessageAddedListener(OnMessageAddedListener listener) {
        listeners.add(listener);
    }

    public void removeOnMessageAddedListener(OnMessageAddedListener listener) {
        listeners.remove(listener);
    }

    /**
     * pushContent and pushData are ignored here. In IMKit they give the text and extra data of the
     * remote push notification that offline receivers get.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                send(message, callback);
            }
        });
    }

    public void sendMediaMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                send(message, callback);
            }
        });
    }

    private void send(Message message, IRongCallback.ISendMessageCallback callback) {
        if (message.getContent() == null || !messageTypes.contains(message.getContent().getClass())
                || message.getConversationType() == null || message.getTargetId() == null) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(signedIn());
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            String key = key(message.getConversationType(), message.getTargetId(), message.getSenderUserId());
            List<Message> list = conversations.get(key);
            if (list == null) {
                list = new ArrayList<>();
                conversations.put(key, list);
            }
            list.add(message);
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        for (OnMessageAddedListener listener : new ArrayList<>(listeners)) {
            listener.onMessageAdded(message);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** Every sight message that the app makes holds a local file: it is handed back while the file is there. */
    public void downloadMediaMessage(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
        // Nothing is downloaded and no progress is reported here: only an existing local file of a
        // sight message counts, and any other content fails this cast. IMKit fetches the media
        // from its remote address.
        Uri uri = ((SightMessage) message.getContent()).getLocalPath();
        if (uri != null && new File(uri.getPath()).exists()) {
            callback.onSuccess(message);
        } else {
            callback.onError(message, RongIMClient.ErrorCode.RC_MEDIA_EXCEPTION);
        }
    }

    private static String signedIn() {
        return appContext == null ? null
                : appContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userIdKey", null);
    }

    /** A group's conversation is its id; a private one is its two accounts' ids, the lower first. */
    private static String key(Conversation.ConversationType type, String targetId, String userId) {
        if (type != Conversation.ConversationType.PRIVATE || userId == null) {
            return type.getName() + ":" + targetId;
        }
        String pair = userId.compareTo(targetId) < 0 ? userId + ":" + targetId : targetId + ":" + userId;
        return type.getName() + ":" + pair;
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
