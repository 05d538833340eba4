package com.hyphenate;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMCallBack: the result of one call to the chat
 * service (login, logout, sending a message).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
