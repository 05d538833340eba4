/*
 * Stand-in for the Hyphenate (Easemob) UI kit's EaseConstant: keys shared by the chat screens.
 * Apps extend it with their own constants.
 */
package com.hyphenate.easeui;

public class EaseConstant {
    /** EaseChatFragment 参数：会话对方的用户名 */
    public static final String EXTRA_USER_ID = "userId";
}
