/*
 * String keys for the chat screens: list item ids, the two account-loss reasons, a robot message
 * attribute and the change action names. Because this class extends EaseConstant, that class's
 * constants can also be reached through Constant.
 */
package cn.com.quanelix.chatmanager;

import com.hyphenate.easeui.EaseConstant;

/**
 * constant class, define some constant value
 * 
 */
public class Constant extends EaseConstant{
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";

    /**
     * conflict
     */
    public static final String ACCOUNT_CONFLICT = "conflict";
    /**
     * removed
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    /**
     * 发生改变
     */
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    
}
