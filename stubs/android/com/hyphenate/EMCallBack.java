/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMCallBack: the result of one call to the chat
 * service (login, logout, sending a message).
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
