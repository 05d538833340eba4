/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMucSharedFile: a file shared in a group. The
 * app only names it as a parameter type of EMGroupChangeListener, so it carries nothing here.
 */
package com.hyphenate.chat;

public class EMMucSharedFile {
}
