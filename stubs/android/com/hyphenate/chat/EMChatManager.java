/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMChatManager: the logged-in user's
 * conversations and messages. Each account's conversations are kept for the life of the process
 * (the SDK's local store); getAllConversations is the part loaded for the current session.
 * deliver(EMMessage) is the service's side: the one way a message reaches a user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** 每个帐号保存的会话：帐号 -> (对方 -> 会话) */
    private final Map<String, Map<String, EMConversation>> saved = new HashMap<>();
    /** 当前登录帐号已载入的会话，调用方可对它加锁遍历 */
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /**
     * The live map of loaded conversations, by peer name. Synchronize on it to iterate.
     */
    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * The loaded conversation with this peer, or null.
     */
    public EMConversation getConversation(String conversationId) {
        synchronized (conversations) {
            return conversations.get(conversationId);
        }
    }

    /**
     * Loads every saved conversation of the logged-in user.
     */
    public synchronized void loadAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        synchronized (conversations) {
            conversations.putAll(savedOf(user));
        }
    }

    /**
     * Removes the conversation from the loaded ones; with deleteMessages its saved messages go too,
     * otherwise they come back with the next load or the next message with that peer.
     */
    public synchronized boolean deleteConversation(String conversationId, boolean deleteMessages) {
        boolean removed;
        synchronized (conversations) {
            removed = conversations.remove(conversationId) != null;
        }
        String user = EMClient.getInstance().getCurrentUser();
        if (deleteMessages && user != null) {
            removed |= savedOf(user).remove(conversationId) != null;
        }
        return removed;
    }

    /**
     * Sends as the logged-in user: the message goes into the conversation with its recipient and
     * its status callback, if set, hears the result.
     */
    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        EMCallBack callback = message.getMessageStatusCallback();
        if (user == null) {
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "用户未登录");
            }
            return;
        }
        message.setFrom(user);
        store(user, message);
        EMClient.getInstance().log("sent " + message.getBody() + " to " + message.getTo());
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The service delivers a message from message.getFrom() to message.getTo(). For the logged-in
     * user it lands unread in its conversation and every message listener's onMessageReceived hears
     * of it (on the calling thread); for another registered account it is kept until that account
     * loads its conversations. Returns false when the recipient has no account.
     */
    public boolean deliver(EMMessage message) {
        String to = message.getTo();
        if (to == null || message.getFrom() == null || !EMClient.getInstance().hasAccount(to)) {
            return false;
        }
        message.setReceived();
        if (!to.equals(EMClient.getInstance().getCurrentUser())) {
            conversationOf(to, message.conversationId()).appendMessage(message);
            return true;
        }
        store(to, message);
        EMClient.getInstance().log("received " + message.getBody() + " from " + message.getFrom());
        List<EMMessage> received = new ArrayList<>();
        received.add(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
        return true;
    }

    /**
     * Unloads the conversations when the session ends.
     */
    void clearLoaded() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    /**
     * Drops everything kept for an account that the service removed.
     */
    synchronized void forget(String user) {
        saved.remove(user);
    }

    private void store(String user, EMMessage message) {
        EMConversation conversation = conversationOf(user, message.conversationId());
        synchronized (conversations) {
            conversations.put(conversation.conversationId(), conversation);
        }
        conversation.appendMessage(message);
    }

    private synchronized EMConversation conversationOf(String user, String peer) {
        Map<String, EMConversation> mine = savedOf(user);
        EMConversation conversation = mine.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            mine.put(peer, conversation);
        }
        return conversation;
    }

    private synchronized Map<String, EMConversation> savedOf(String user) {
        Map<String, EMConversation> mine = saved.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            saved.put(user, mine);
        }
        return mine;
    }
}
