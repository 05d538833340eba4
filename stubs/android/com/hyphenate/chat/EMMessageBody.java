package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMessageBody: the content of a message
 * (text, picture or voice record).
 */
public abstract class EMMessageBody {
}
