/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. init builds the
 * instance from the application context, so holding it does not keep an activity alive, and each
 * later init replaces it. getInstance throws IllegalStateException until init has run. Setters
 * write with apply, which updates memory at once and writes to disk in the background, so a getter
 * right after a setter already sees the new value.
 */
package cn.com.quanelix.chatmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings of this device, kept in SharedPreferences. init(Context) must run before
 * getInstance().
 */
public class PreferenceManager {
    private static final String PREFERENCE_NAME = "saveInfo";
    private static final String KEY_AUTO_ACCEPT_GROUP_INVITATION = "autoAcceptGroupInvitation";
    private static final String KEY_CURRENT_USERNAME = "currentUsername";
    private static final String KEY_GROUPS_SYNCED = "groupsSynced";
    private static final String KEY_CONTACT_SYNCED = "contactSynced";
    private static final String KEY_BLACKLIST_SYNCED = "blacklistSynced";

    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new PreferenceManager(context.getApplicationContext());
    }

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PreferenceManager.init(Context) has not been called");
        }
        return instance;
    }

    /**
     * 是否自动接受群组邀请，默认是
     */
    public boolean isAutoAcceptGroupInvitation() {
        // A missing key yields true, so auto-accept stays on until something writes false; no
        // method in this class writes this key.
        return preferences.getBoolean(KEY_AUTO_ACCEPT_GROUP_INVITATION, true);
    }

    public void setCurrentUserName(String username) {
        preferences.edit().putString(KEY_CURRENT_USERNAME, username).apply();
    }

    public String getCurrentUsername() {
        // Returns null until setCurrentUserName has stored a value.
        return preferences.getString(KEY_CURRENT_USERNAME, null);
    }

    public void setGroupsSynced(boolean synced) {
        // The three synced flags are only written here; no getter in this class reads them back.
        preferences.edit().putBoolean(KEY_GROUPS_SYNCED, synced).apply();
    }

    public void setContactSynced(boolean synced) {
        preferences.edit().putBoolean(KEY_CONTACT_SYNCED, synced).apply();
    }

    public void setBlacklistSynced(boolean synced) {
        preferences.edit().putBoolean(KEY_BLACKLIST_SYNCED, synced).apply();
    }
}
