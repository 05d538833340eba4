/*
 * Handles push SDK broadcasts by their action string. It logs registration ids, custom messages
 * and connection changes, and opens MainActivity when a notification is tapped. For a received
 * notification it passes the extra JSON to dealInfo. dealInfo either stores an audit result
 * through SPUtils or speaks the received amount. onReceive and dealInfo catch and print every
 * exception, so a malformed broadcast is dropped without crashing.
 */
package cn.com.quanelix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.VoiceSpeaker;
import cn.com.quanelix.Utils.VoiceTemplate;
import cn.com.quanelix.ui.activity.MainActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "aaa";
    /**
     * Overwritten on every broadcast. dealInfo uses it, so it must be set before dealInfo runs.
     */
    private Context mContext;
    private Bundle bundle;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            bundle = intent.getExtras();
            mContext = context;
            // The raw extra JSON string; it may be null or empty.
            String value = bundle.getString("cn.jpush.android.EXTRA");
            // printBundle formats every extra before the action is dispatched.
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction()
                    + "value--" + value
                    + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent
                    .getAction())) {
                String regId = bundle
                        .getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
                    .getAction())) {
                String reMsg = bundle.getString("cn.jpush.android.MESSAGE");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + reMsg);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
                    .getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                // Only a non-empty extra on a received notification reaches dealInfo.
                if (!TextUtils.isEmpty(value)) {
                    dealInfo(value);
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
                    .getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");

                Intent intentN = new Intent(context,
                        MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver context, not from an activity.
                intentN.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentN);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the phrase list most recently generated for speech; it is rebuilt for each amount.
     */
    private List<String> voicelist;


    private void dealInfo(String value) {
        try {
            // The payload is nested: the outer JSON holds a string under this key, and that string
            // is itself JSON. An example is {"androidNotification extras
            // key":"{\"notificationType\":2,\"result\":0,\"amount\":12.5}"}.
            String content = new JSONObject(value).getString("androidNotification extras key");
            JSONObject conObject = new JSONObject(content);
            int type = conObject.getInt("notificationType");
            int result = conObject.getInt("result");
            // Type 1 is an audit result: result 1 stores "3" and any other result stores "4".
            // Every other type takes the voice path.
            if (type == 1) {
                if (result == 1) {
                    SPUtils.setStringData(mContext,SPUtils.isAudit,"3");
                } else {
                    SPUtils.setStringData(mContext,SPUtils.isAudit,"4");
                }
            } else {
                // The amount is spoken only when the isVoice flag reads false.
                if (!SPUtils.getBooleanData(mContext, SPUtils.isVoice)) {
                    // 语音播报收款金额
                    double money = conObject.getDouble("amount");
                    voicelist = new VoiceTemplate()
                            .prefix("success")
                            .numString(money + "")
                            .suffix("yuan")
                            .gen();
                    VoiceSpeaker.getInstance().speak(voicelist);
                }
            }
            // A missing key, such as "amount" on the voice path, throws JSONException. The catch
            // then skips this log.
            Log.e(TAG, "--keng--" + type + "--" + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with its own getter: the notification id as an int, the connection
        // change as a boolean, the extra as JSON expanded per field, and everything else as a
        // string.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.e(TAG, "This message has no Extra data");
                    // An empty extra adds nothing to the output.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each JSON field gets its own line under the outer key. optString turns
                        // non-string values into text.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Bad JSON is logged and the remaining bundle keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
