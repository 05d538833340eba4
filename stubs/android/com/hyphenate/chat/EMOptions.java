/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMOptions: the settings handed to EMClient.init.
 * This in-process service has no groups, chat rooms, contacts or read receipts to apply them to,
 * so the setters change nothing.
 */
package com.hyphenate.chat;

public class EMOptions {

    public void setAutoAcceptGroupInvitation(boolean value) {
    }

    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setRequireAck(boolean value) {
    }

    public void setRequireDeliveryAck(boolean value) {
    }

    public void allowChatroomOwnerLeave(boolean value) {
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
    }

    public void setSortMessageByServerTime(boolean value) {
    }

    public void setAutoLogin(boolean value) {
    }
}
