package cn.com.quanelix.chatmanager;

import android.content.Context;

import cn.com.quanelix.chatmanager.utils.PreferenceManager;

/**
 * The chat settings and sync state, read from and written to PreferenceManager. The constructor
 * initialises PreferenceManager itself, because DemoHelper reads the model before it does.
 */
public class DemoModel {

    public DemoModel(Context context) {
        PreferenceManager.init(context);
    }

    public boolean isAutoAcceptGroupInvitation() {
        return PreferenceManager.getInstance().isAutoAcceptGroupInvitation();
    }

    public void setCurrentUserName(String username) {
        PreferenceManager.getInstance().setCurrentUserName(username);
    }

    public String getCurrentUsernName() {
        return PreferenceManager.getInstance().getCurrentUsername();
    }

    public void setGroupsSynced(boolean synced) {
        PreferenceManager.getInstance().setGroupsSynced(synced);
    }

    public void setContactSynced(boolean synced) {
        PreferenceManager.getInstance().setContactSynced(synced);
    }

    public void setBlacklistSynced(boolean synced) {
        PreferenceManager.getInstance().setBlacklistSynced(synced);
    }
}
