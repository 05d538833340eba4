/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMessageBody: the content of a message
 * (text, picture or voice record).
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
