package cn.cyvilia.im.model;

import java.util.List;

import io.rong.imlib.model.Message;

/**
 * Messages handed to ShareMsgActivity (posted sticky on EventBus) to forward to chosen chats.
 */
public class ForwardMessageBean {
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
