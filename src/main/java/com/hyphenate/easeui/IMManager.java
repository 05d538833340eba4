/*
 * Relays chat events to listeners the app registers, and delivers them on the Android main thread.
 * Six static lists hold the listeners by kind. The add methods skip null and already-present
 * listeners, and the remove methods skip null and absent ones. Each notifier method, and
 * messageRefresh, posts a Runnable to a main-looper Handler; the Runnable walks the matching list
 * when it runs, so callbacks arrive on the main thread in posting order. getConversation builds
 * the list of non-empty conversations with the newest last message first, and messageRefresh hands
 * that list to every refresh listener.
 */
package com.hyphenate.easeui;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 自定义的一个消息监听管理类，和EMMessageListener相比较，无论何处，可直接调用静态方法，添加与移除时内部判空
 */
public class IMManager {

    /**
     * The lists are static and shared by the whole process. Membership is decided by equals
     * through contains, so each listener appears at most once per list.
     */
    private static List<EMConnectionListener> connections = new ArrayList<>();
    private static List<NewFriendListener> newFriendListeners = new ArrayList<>();
    private static List<ContactsListener> contactsListeners = new ArrayList<>();
    private static List<GroupListener> groupListeners = new ArrayList<>();
    private static List<MessageListener> messageListeners = new ArrayList<>();
    private static List<MessageRefreshListener> refreshListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so every posted notification runs on the UI thread in the order it
     * was posted, after the posting method has already returned.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null or already-registered listener is ignored, so registering the same object twice still
     * gives one callback per event; every other add method follows the same rule.
     */
    public static void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connections.contains(listener))
            connections.add(listener);
    }

    /**
     * Null or unregistered listeners are ignored. Removal matches by equals, the same test add
     * uses for duplicates.
     */
    public static void removeConnectionListener(EMConnectionListener listener) {
        if (listener != null && connections.contains(listener))
            connections.remove(listener);
    }

    public static void addNewFriendListener(NewFriendListener listener) {
        if (listener != null && !newFriendListeners.contains(listener))
            newFriendListeners.add(listener);
    }

    public static void removeNewFriendListener(NewFriendListener listener) {
        if (listener != null && newFriendListeners.contains(listener))
            newFriendListeners.remove(listener);
    }

    public static void addContactsListener(ContactsListener listener) {
        if (listener != null && !contactsListeners.contains(listener))
            contactsListeners.add(listener);
    }

    public static void removeContactsListener(ContactsListener listener) {
        if (listener != null && contactsListeners.contains(listener))
            contactsListeners.remove(listener);
    }

    public static void addGroupListener(GroupListener listener) {
        if (listener != null && !groupListeners.contains(listener))
            groupListeners.add(listener);
    }

    public static void removeGroupListener(GroupListener listener) {
        if (listener != null && groupListeners.contains(listener))
            groupListeners.remove(listener);
    }

    public static void addMessageListener(MessageListener listener) {
        if (listener != null && !messageListeners.contains(listener))
            messageListeners.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        if (listener != null && messageListeners.contains(listener))
            messageListeners.remove(listener);
    }

    public static void addMessageRefreshListener(MessageRefreshListener listener) {
        if (listener != null && !refreshListeners.contains(listener))
            refreshListeners.add(listener);
    }

    public static void removeMessageRefreshListener(MessageRefreshListener listener) {
        if (listener != null && refreshListeners.contains(listener))
            refreshListeners.remove(listener);
    }

    /**
     * 刷新消息列表
     */
    public static void messageRefresh() {
        // The conversation list is built inside the Runnable, so it reflects the SDK state when
        // the main thread runs it, not when messageRefresh was called. Every refresh listener
        // receives the same list instance.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<EMConversation> conversation = getConversation(false);
                for (MessageRefreshListener listener : refreshListeners) {
                    listener.refresh(conversation);
                }
            }
        });

    }

    /**
     * 连接已连接，在主线程通知监听者
     */
    public static void onConnected() {
        // The listener list is read when the Runnable runs, so a listener added after this call
        // but before the post executes is also notified.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connections) {
                    listener.onConnected();
                }
            }
        });
    }

    /**
     * 未连接，或者已断开，在主线程通知监听者
     *
     * @param error 错误码
     */
    public static void onDisconnected(final int error) {
        // error is final so the anonymous Runnable can capture it; it is passed unchanged to each
        // connection listener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connections) {
                    listener.onDisconnected(error);
                }
            }
        });
    }

    /**
     * Tags 11 to 13 serve both friend and group requests; onNewGroupMessage below reuses them for
     * group invitations.
     */
    public interface NewFriendListener {
        int INVITED = 11;
        int AGREED = 12;
        int REFUSED = 13;

        void onNewFriendMessage(int tag, String username, String requestInfo);

        void onNewGroupMessage(int tag, String groupId, String invitee, String requestInfo);
    }

    /**
     * 好友请求的监听
     *
     * @param tag         好友请求回调状态，更多请参考NewFriendListener
     * @param username    相关用户的username
     * @param requestInfo 请求信息
     */
    public static void onNewFriendMessage(final int tag, final String username, final String requestInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NewFriendListener listener : newFriendListeners) {
                    listener.onNewFriendMessage(tag, username, requestInfo);
                }
            }
        });
    }

    /**
     * Contact tags occupy 21 to 23. Note that INVITED here is 23, while NewFriendListener.INVITED
     * is 11, so a tag is only meaningful together with its listener type.
     */
    public interface ContactsListener {
        int ADDED = 21;
        int DELETE = 22;
        int INVITED = 23;

        void onContactsChange(int tag, String username);
    }

    /**
     * 用户通讯录的监听
     *
     * @param tag      用户通讯录回调状态，更多请参考ContactsListener
     * @param username 相关用户的username
     */
    public static void onContactsChange(final int tag, final String username) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ContactsListener listener : contactsListeners) {
                    listener.onContactsChange(tag, username);
                }
            }
        });
    }

    /**
     * Group tags occupy 31 to 34 and arrive through onGroupsChange.
     */
    public interface GroupListener {
        int JOIN = 31;
        int DESTORY = 32;
        int REMOVE = 33;
        int MEMBER_JOIN = 34;

        /**
         * @param tag       群组回调状态，更多请参考GroupListener
         * @param groupId   群ID
         * @param groupName 群名字
         */
        void onGroupChange(int tag, String groupId, String groupName);
    }

    /**
     * 群组变化通知，包括群组被销毁、群组成员新加、群成员减少、自己加群等。
     *
     * @param tag       群组回调状态，更多请参考GroupListener
     * @param groupId   群ID
     * @param groupName 群名字
     */
    public static void onGroupsChange(final int tag, final String groupId, final String groupName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GroupListener listener : groupListeners) {
                    listener.onGroupChange(tag, groupId, groupName);
                }
            }
        });
    }

    /**
     * 群组验证消息的通知
     *
     * @param tag         验证回调状态，更多请参考NewFriendListener
     * @param groupId     群ID
     * @param invitee     相关用户
     * @param requestInfo 邀请信息
     */
    public static void onNewGroupMessage(final int tag, final String groupId, final String invitee, final String requestInfo) {
        // Notifies the same newFriendListeners list as onNewFriendMessage but calls
        // onNewGroupMessage on each one, so every NewFriendListener receives both kinds of
        // request.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NewFriendListener listener : newFriendListeners) {
                    listener.onNewGroupMessage(tag, groupId, invitee, requestInfo);
                }
            }
        });
    }

    /**
     * Message tags occupy 41 to 43 and arrive through onMessage.
     */
    public interface MessageListener {
        int NEW_MESSAGE = 41;
        int MESSAGE_READ_ACK = 42;
        int MARK_ALL_MESSAGES_AS_READ = 43;

        void onMessage(int tag, EMMessage message);
    }

    /**
     * Receives the list produced by getConversation(false), posted through messageRefresh.
     */
    public interface MessageRefreshListener {
        void refresh(List<EMConversation> conversations);
    }

    /**
     * 消息回调
     *
     * @param tag     消息回调状态，更多请参考MessageListener
     * @param message 消息实体类
     */
    public static void onMessage(final int tag, final EMMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : messageListeners) {
                    listener.onMessage(tag, message);
                }
            }
        });
    }

    /**
     * Returns a new list on each call. With needUnRead false, it includes every conversation that
     * holds at least one loaded message; with true, only those whose unread count is also
     * non-zero.
     */
    public static List<EMConversation> getConversation(boolean needUnRead) {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<EMConversation> sortList = new ArrayList<EMConversation>();
        /**
         * 将conversations中有消息的会话存入sortList中，needUnRead时只取有未读消息的会话
         */
        synchronized (conversations) {
            // Filtering and sorting hold the map's own monitor, so any code that also synchronizes
            // on this map cannot change it in the meantime.
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0 && (!needUnRead || conversation.getUnreadMsgCount() != 0)) {
                    sortList.add(conversation);
                }
            }
            /**
             * 按照消息时间从大到小排序
             */
            Collections.sort(sortList, new Comparator<EMConversation>() {
                @Override
                public int compare(final EMConversation con1, final EMConversation con2) {
                    // The list is sorted newest first. For last-message times 100 and 200, con2 is
                    // later, so compare returns 1 and con1 moves after con2, giving 200 then 100.
                    // Equal times return 0, and Collections.sort is stable, so those conversations
                    // keep their map order.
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
}
