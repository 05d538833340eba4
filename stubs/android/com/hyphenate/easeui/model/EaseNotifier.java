/*
 * Stand-in for the Hyphenate (Easemob) UI kit's EaseNotifier: shows a status-bar notification for
 * a new chat message; tapping it opens the app.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.com.quanelix.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseNotifier {
    private static final String CHANNEL_ID = "ease_chat";
    private static final int NOTIFY_ID = 341;

    private final Context appContext;
    private final NotificationManager manager;

    public EaseNotifier(Context context) {
        appContext = context.getApplicationContext();
        manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Notifies "sender: digest" for a received message.
     */
    public void onNewMsg(EMMessage message) {
        // This stub only posts the notification, whereas the UI kit's notifier also plays a tone
        // or vibrates, as the user's settings allow.
        notify(message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, appContext));
    }

    /**
     * Notifies that username sent a message.
     */
    public void showNotication(String username) {
        notify(appContext.getString(R.string.ease_new_message, username));
    }

    private void notify(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.ease_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = appContext.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
