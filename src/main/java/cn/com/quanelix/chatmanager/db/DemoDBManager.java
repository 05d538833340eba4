package cn.com.quanelix.chatmanager.db;

/**
 * The chat screens' local cache of the signed-in account. closeDB() runs when the account signs
 * out. The app caches no contacts or invitations here (the chat service keeps the conversations),
 * so there is nothing open to close.
 */
public class DemoDBManager {
    private static final DemoDBManager dbMgr = new DemoDBManager();

    private DemoDBManager() {
    }

    public static DemoDBManager getInstance() {
        return dbMgr;
    }

    public void closeDB() {
    }
}
