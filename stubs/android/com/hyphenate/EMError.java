/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMError: the error codes the chat service reports
 * through EMCallBack.onError and EMConnectionListener.onDisconnected.
 */
package com.hyphenate;

public class EMError {
    /** 用户名为空 */
    public static final int INVALID_USER_NAME = 101;
    /** 密码为空 */
    public static final int INVALID_PASSWORD = 102;
    /** 已有另一帐号登录，需先退出 */
    public static final int USER_ALREADY_LOGIN = 200;
    /** 未登录 */
    public static final int USER_NOT_LOGIN = 201;
    /** 密码错误 */
    public static final int USER_AUTHENTICATION_FAILED = 202;
    /** 帐号在其他设备登录 */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** 帐号已经被移除 */
    public static final int USER_REMOVED = 207;
}
