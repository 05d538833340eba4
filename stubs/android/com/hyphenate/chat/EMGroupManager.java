/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMGroupManager. This in-process chat service
 * serves one-to-one chat only: no account belongs to a group, so there are no groups to load and
 * the registered listeners are never told of a group event.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    /**
     * Loads the logged-in user's groups; there are none in this service.
     */
    public void loadAllGroups() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
