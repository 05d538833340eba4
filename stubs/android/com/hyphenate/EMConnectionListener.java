/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMConnectionListener: told when the connection
 * to the chat service comes up (login) or is lost, with an EMError code.
 */
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
