/*
 * Carries one chat event: its kind, plus an optional single message or batch of messages, together
 * with a snapshot of conversations taken when the event is constructed. Every constructor calls
 * getConversation, which gathers the conversations that have messages and orders them by last
 * message time, newest first.
 */
package com.hyphenate.easeui.event;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EventMessage {
    public enum Type {
        NEW,
        READ,
        READ_ME,
        DELIVER,
        RECALL
    }

    public Type type;
    public EMMessage message;
    public List<EMMessage> messages;
    public List<EMConversation> conversations;

    /**
     * Only type and conversations are set; message and messages stay null.
     */
    public EventMessage(Type type) {
        this.type = type;
        conversations = getConversation();
    }

    public EventMessage(Type type, EMMessage message) {
        this.type = type;
        this.message = message;
        conversations = getConversation();
    }

    public EventMessage(Type type, List<EMMessage> messages) {
        this.type = type;
        this.messages = messages;
        conversations = getConversation();
    }

    /**
     * Being static synchronized, it locks on the class, so concurrent constructions build their
     * snapshots one at a time. It does not lock the conversation map itself.
     */
    public synchronized static List<EMConversation> getConversation() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<EMConversation> sortList = new ArrayList<>();

        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0) {
                sortList.add(conversation);
            }
        }
        /**
         * 按照消息时间从大到小排序
         */
        Collections.sort(sortList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {
                // Descending order: a later last-message time returns -1 for con1 and sorts
                // earlier.
                if (con1.getLastMessage().getMsgTime() == con2.getLastMessage().getMsgTime()) {
                    return 0;
                } else if (con2.getLastMessage().getMsgTime() > con1.getLastMessage().getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return sortList;
    }
}
