/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMOptions: the settings handed to EMClient.init.
 * This in-process service has no groups, chat rooms, contacts or read receipts to apply them to,
 * so it only keeps them.
 */
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoAcceptGroupInvitation = true;
    private boolean acceptInvitationAlways;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean chatroomOwnerLeaveAllowed;
    private boolean deleteMessagesAsExitGroup;
    private boolean sortMessageByServerTime;
    private boolean autoLogin;

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void allowChatroomOwnerLeave(boolean value) {
        chatroomOwnerLeaveAllowed = value;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }

    public void setSortMessageByServerTime(boolean value) {
        sortMessageByServerTime = value;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }
}
