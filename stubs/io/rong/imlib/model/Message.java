// Stand-in for RongCloud IMLib's Message: one message of a conversation (target, type, content, direction, sender).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private int messageId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This stub parcels only these six fields and in its own order, while IMLib's Message also
     * carries more, such as the sent time and the object name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeParcelable(content, flags);
        dest.writeInt(messageDirection.ordinal());
        dest.writeString(senderUserId);
        dest.writeInt(messageId);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message message = new Message();
            message.targetId = in.readString();
            int type = in.readInt();
            message.conversationType = type < 0 ? null : Conversation.ConversationType.values()[type];
            message.content = in.readParcelable(Message.class.getClassLoader());
            message.messageDirection = MessageDirection.values()[in.readInt()];
            message.senderUserId = in.readString();
            message.messageId = in.readInt();
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
