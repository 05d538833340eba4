/*
 * Stand-in for the Hyphenate (Easemob) UI kit's EaseUI: starts the chat client once and keeps the
 * app's started activities, so that new messages are notified only while the app is in the
 * background.
 */
package com.hyphenate.easeui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {
    private static EaseUI instance;

    private final List<Activity> activityList = new ArrayList<>();
    private EaseNotifier notifier;
    private Context appContext;

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Initialises the chat client with the options, once per application.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        // This stub returns true in any process; the UI kit's init returns false when it is called
        // outside the app's main process.
        if (appContext == context.getApplicationContext()) {
            return true;
        }
        appContext = context.getApplicationContext();
        activityList.clear();
        EMClient.getInstance().init(appContext, options);
        notifier = new EaseNotifier(appContext);
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    pushActivity(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    popActivity(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    popActivity(activity);
                }
            });
        }
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /**
     * Whether any activity of the app is on screen.
     */
    public synchronized boolean hasForegroundActivies() {
        return !activityList.isEmpty();
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
