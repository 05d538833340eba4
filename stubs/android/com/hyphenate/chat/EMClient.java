/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMClient: an in-process chat service. Accounts
 * are user names with a password (the first login of a name registers it), one user is logged in
 * at a time, and callbacks and listeners run on the calling thread. disconnect(int) is the
 * service's side: it reports a lost connection to the connection listeners.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /** 服务端的帐号：用户名 -> 密码 */
    private final Map<String, String> accounts = new HashMap<>();
    private boolean debugMode;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Takes the service's settings, which have nothing to apply to here; see EMOptions.
     */
    public void init(Context context, EMOptions options) {
    }

    /**
     * In debug mode the service's work is written to the log.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Logs in as username. A name seen for the first time is registered with this password; a
     * known name needs the password it was registered with. Another user must log out first.
     */
    public void login(String username, String password, EMCallBack callback) {
        int error;
        String message;
        synchronized (this) {
            if (TextUtils.isEmpty(username)) {
                error = EMError.INVALID_USER_NAME;
                message = "用户名不能为空";
            } else if (TextUtils.isEmpty(password)) {
                error = EMError.INVALID_PASSWORD;
                message = "密码不能为空";
            } else if (currentUser != null && !currentUser.equals(username)) {
                error = EMError.USER_ALREADY_LOGIN;
                message = "已有帐号登录，请先退出";
            } else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
                error = EMError.USER_AUTHENTICATION_FAILED;
                message = "用户名或密码错误";
            } else {
                error = 0;
                message = null;
                if (!accounts.containsKey(username)) {
                    accounts.put(username, password);
                    log("registered " + username);
                }
                currentUser = username;
                log("logged in " + username);
            }
        }
        if (error != 0) {
            log("login of " + username + " failed: " + error);
            if (callback != null) {
                callback.onError(error, message);
            }
            return;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Ends the session: the loaded conversations are unloaded (their messages stay saved).
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        endSession();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Whether a user is logged in.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The service drops the logged-in user's connection with an EMError code and tells every
     * connection listener. USER_LOGIN_ANOTHER_DEVICE ends the session here; USER_REMOVED also
     * deletes the account and its messages. With nobody logged in there is nothing to drop.
     */
    public void disconnect(int error) {
        String user = currentUser;
        if (user == null) {
            return;
        }
        log("disconnected " + user + ": " + error);
        if (error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.USER_REMOVED) {
            endSession();
        }
        if (error == EMError.USER_REMOVED) {
            synchronized (this) {
                accounts.remove(user);
            }
            chatManager.forget(user);
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    synchronized boolean hasAccount(String username) {
        return accounts.containsKey(username);
    }

    void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    private void endSession() {
        synchronized (this) {
            if (currentUser != null) {
                log("logged out " + currentUser);
            }
            currentUser = null;
        }
        chatManager.clearLoaded();
    }
}
