/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMGroupManager. This in-process chat service
 * serves one-to-one chat only: no account belongs to a group, so there are no groups to load and
 * no group event to tell a listener of.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * Loads the logged-in user's groups; there are none in this service.
     */
    public void loadAllGroups() {
    }

    /**
     * Registers a listener of group events; there are none in this service.
     */
    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }
}
