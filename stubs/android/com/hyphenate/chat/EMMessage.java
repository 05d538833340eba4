/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMessage: one chat message between two user
 * names, with a body, a time, string attributes and (for received ones) an unread flag.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    /** The service's clock: no two messages share a time, so later messages sort later. */
    private static final AtomicLong lastTime = new AtomicLong();

    private final Type type;
    private final EMMessageBody body;
    private final long msgTime = lastTime.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
    private final Map<String, String> attributes = new HashMap<>();
    private Direct direct = Direct.SEND;
    private String from;
    private final String to;
    private boolean unread;
    private EMCallBack callback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), toChatUsername);
    }

    public static EMMessage createImageSendMessage(String imagePath, String toChatUsername) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(imagePath), toChatUsername);
    }

    public static EMMessage createVoiceSendMessage(String voicePath, int seconds, String toChatUsername) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(voicePath, seconds), toChatUsername);
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The sender's user name; sendMessage sets it to the logged-in user, and a message handed to
     * EMChatManager.deliver names its sender here.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /**
     * The peer's user name, which names the conversation the message belongs to.
     */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * The attribute set under key, or defaultValue when there is none.
     */
    public String getStringAttribute(String key, String defaultValue) {
        return attributes.containsKey(key) ? attributes.get(key) : defaultValue;
    }

    /**
     * Told whether sendMessage got the message to the service.
     */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return callback;
    }

    /**
     * Marks the message as one that reached this user: received and not yet read.
     */
    void setReceived() {
        direct = Direct.RECEIVE;
        unread = true;
    }
}
