/*
 * Process-wide singleton that sets up the Hyphenate chat SDK through EaseUI and passes its events
 * on to the rest of the app. init must run first, from MyApplication.onCreate. It creates the
 * DemoModel, builds EMOptions from the model and the stored login user, and registers the message,
 * group and connection listeners once EaseUI initialises. Message callbacks are re-posted on the
 * main thread as EventMessage objects on the default EventBus, and group and connection changes go
 * to IMManager. A disconnect caused by account removal or a login on another device also clears
 * the stored user and calls reset.
 */
package cn.com.quanelix.chatmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.base.MyApplication;
import cn.com.quanelix.chatmanager.db.DemoDBManager;
import cn.com.quanelix.chatmanager.utils.PreferenceManager;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.IMManager;
import com.hyphenate.easeui.event.EventMessage;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DemoHelper {

    protected static final String TAG = "DemoHelper";
    /**
     * Created lazily by getInstance and never replaced, so every caller shares the model, context
     * and EaseUI reference set in init.
     */
    private static DemoHelper instance = null;

    private DemoModel demoModel = null;
    private Context appContext;
    private String username;
    private EaseUI easeUI;
    private DemoHelper() {
    }
    /**
     * Synchronized so that two threads calling it for the first time cannot each build their own
     * helper.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * init helper
     * 初始化
     *
     * @param context application context
     */
    public void init(Context context) {
        appContext = context;
        // Must be set before initChatOptions, which reads the auto-accept setting through
        // getModel(). appContext is needed there too, for the stored-user check.
        demoModel = new DemoModel(context);

        EMOptions options = initChatOptions();

        // If EaseUI.init returns false, easeUI stays null and no listener is registered.
        // getNotifier, showNotication, pushActivity and popActivity would then throw
        // NullPointerException.
        if (EaseUI.getInstance().init(context, options)) {

            //debug mode, you'd better set it to false, if you want release your App officially.
            EMClient.getInstance().setDebugMode(false);
            easeUI = EaseUI.getInstance();
            PreferenceManager.init(context);
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
            EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);
            EMClient.getInstance().addConnectionListener(connectionListener);
        }
    }

    private EMOptions initChatOptions() {
        Log.d(TAG, "init HuanXin Options");
        // 用来保存环信初始化的所有设置
        EMOptions options = new EMOptions();
        // 是否自动接受群组邀请
        options.setAutoAcceptGroupInvitation(true);
        // set if accept the invitation automatically
        options.setAcceptInvitationAlways(false);
        // 是否自动将消息设置成 已读
        // set if you need read ack
        options.setRequireAck(true);
        // 是否自动将消息已送达发送给对方
        // set if you need delivery ack
        options.setRequireDeliveryAck(true);
        // 允许聊天室的owner 退出
        options.allowChatroomOwnerLeave(true);
        // 是否删除原来的消息记录
        options.setDeleteMessagesAsExitGroup(false);
        // The later call wins: the model's setting replaces the true passed to this same setter at
        // the top of the method.
        options.setAutoAcceptGroupInvitation(getModel().isAutoAcceptGroupInvitation());

        // 按服务器时间排序
        options.setSortMessageByServerTime(true);
        // 配置是否自动登录 是根据本地是否有还用户数据来判断
        options.setAutoLogin(SPUtils.getObject(appContext,SPUtils.user) != null ? true : false);

        return options;
    }

    /**
     * on connected to server
     * 已连接到服务器
     */
    private EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onConnected() {
            Log.i(TAG, "与聊天服务器连接");
            IMManager.onConnected();
        }

        @Override
        public void onDisconnected(final int error) {
            // 207：帐号已经被移除，206：帐号在其他设备登录
            Log.i(TAG, "与聊天服务器断开");
            Log.i(TAG, String.format("%s(显示帐号已经被移除)\n%s(显示帐号在其他设备登录)", EMError.USER_REMOVED, EMError.USER_LOGIN_ANOTHER_DEVICE));
            Log.i(TAG, "当前error:" + error);
            // Only these two errors clear the saved user and AppConfig.loginUser and reset the
            // model's sync flags. Any other error keeps the login and is only forwarded.
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                SPUtils.setObject(MyApplication.getContext(), SPUtils.user, null);
                AppConfig.loginUser = null;
                DemoHelper.getInstance().reset();
            }
            // Called on every disconnect, after the cleanup above when that cleanup applies.
            IMManager.onDisconnected(error);
        }
    };

    private EMGroupChangeListener groupListener = new EMGroupChangeListener() {

        // Callbacks with empty bodies ignore those group events. Only user removal, group
        // destruction and member joins have an effect; a few others are just logged.
        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
        }

        @Override
        public void onInvitationAccepted(String groupId, String inviter, String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            Log.i(TAG, String.format("群组：onUserRemoved(groupId=%s,groupname=%s)", groupId, groupName));
            IMManager.onGroupsChange(IMManager.GroupListener.REMOVE, groupId, groupName);
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            Log.i(TAG, String.format("群组：onGroupDestroyed(groupId=%s,groupname=%s)", groupId, groupName));
            // The true argument also deletes the destroyed group's local messages before the
            // message list is refreshed.
            EMClient.getInstance().chatManager().deleteConversation(groupId, true);
            IMManager.messageRefresh();
        }

        @Override
        public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
        }

        @Override
        public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {

        }

        @Override
        public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
        }

        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            Log.i(TAG, String.format("群组：onAutoAcceptInvitationFromGroup(s=%s,s1=%s,s2=%s)", groupId, inviter, inviteMessage));
        }

        @Override
        public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {

        }

        @Override
        public void onMuteListRemoved(String groupId, List<String> mutes) {

        }

        @Override
        public void onAdminAdded(String groupId, String administrator) {
            Log.i(TAG, String.format("群组：onAdminAdded(s=%s,s1=%s)", groupId, administrator));
        }

        @Override
        public void onAdminRemoved(String groupId, String administrator) {

        }

        @Override
        public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
            Log.i(TAG, String.format("群组：onOwnerChanged(s=%s,s1=%s,s2=%s)", groupId, newOwner, oldOwner));
        }

        @Override
        public void onMemberJoined(String groupId, String member) {
            IMManager.onGroupsChange(IMManager.GroupListener.MEMBER_JOIN, groupId, member);
        }

        @Override
        public void onMemberExited(String groupId, String member) {

        }
        @Override
        public void onAnnouncementChanged(String groupId, String announcement) {

        }

        @Override
        public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {

        }

        @Override
        public void onSharedFileDeleted(String groupId, String fileId) {

        }
    };


    //    EMMessage listener
    private EMMessageListener messageListener = new EMMessageListener() {

        // Bound to the main looper, so the EventBus posts below reach subscribers on the UI thread
        // whatever thread the SDK calls from.
        private Handler handler = new Handler(Looper.getMainLooper());

        private void notifierMessage(EMMessage message) {
            if (!easeUI.hasForegroundActivies()) {
                getNotifier().onNewMsg(message);
            }
        }

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Each post carries a Type (NEW, READ, DELIVER or RECALL) that tells subscribers which
            // callback fired, along with the received list.
            Log.i(TAG, String.format("EMMessageListener.onMessageReceived(%s)", messages.size()));
            for (EMMessage message : messages) {
                Log.i(TAG, "onMessageReceived message : " + message.getBody());
            }
            handler.post(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new EventMessage(EventMessage.Type.NEW, messages));
                }
            });
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            Log.i(TAG, String.format("EMMessageListener.onMessageRead(%s)", messages.size()));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventMessage(EventMessage.Type.READ, messages));
                }
            });
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            Log.i(TAG, String.format("EMMessageListener.onMessageDelivered(%s)", messages.size()));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventMessage(EventMessage.Type.DELIVER, messages));
                }
            });
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            Log.i(TAG, String.format("EMMessageListener.onMessageRecalled(%s)", messages.size()));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventMessage(EventMessage.Type.RECALL, messages));
                }
            });
        }

        // Changed messages and command messages are only logged; nothing is posted to EventBus for
        // them.
        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            Log.i(TAG, "EMMessageListener.onMessageChanged()");
            Log.i(TAG, "onMessageChanged message : " + message.getBody());
            Log.i(TAG, "onMessageChanged change : " + change);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            Log.i(TAG, "EMMessageListener.onCmdMessageReceived()");
            for (EMMessage message : messages) {
                Log.i(TAG, "onCmdMessageReceived message : " + message.getBody());
            }
        }

    };

    /**
     * Delegates to EaseUI's notifier, so it needs init to have succeeded.
     */
    public void showNotication(String username) {
        getNotifier().showNotication(username);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * @return 消息管理者
     */
    public EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }

    public DemoModel getModel() {
        return demoModel;
    }

    /**
     * set current username
     *
     * @param username 当前用户
     */
    public void setCurrentUserName(String username) {
        this.username = username;
        demoModel.setCurrentUserName(username);
    }

    /**
     * get current user's id
     *
     * @return 当前用户
     */
    public String getCurrentUsernName() {
        // On the first call after start it loads the name from DemoModel and caches it;
        // setCurrentUserName updates both the cache and the model.
        if (username == null) {
            username = demoModel.getCurrentUsernName();
        }
        return username;
    }

    /**
     * reset demo helper
     * 重置状态
     */
    public synchronized void reset() {
        // Marks groups, contacts and the blacklist as not synced, then closes the DemoDBManager
        // database. It is synchronized so that overlapping resets do not interleave.
        demoModel.setGroupsSynced(false);
        demoModel.setContactSynced(false);
        demoModel.setBlacklistSynced(false);
        DemoDBManager.getInstance().closeDB();
    }

    public void pushActivity(Activity activity) {
        // Both this and popActivity delegate to easeUI, so they depend on a successful init.
        easeUI.pushActivity(activity);
    }

    public void popActivity(Activity activity) {
        easeUI.popActivity(activity);

    }


}
