/*
 * Application subclass that holds app-wide static state: the application context, the context of
 * the BaseActivity most recently created or resumed, and a user id that starts as an empty string.
 * onCreate stores the context and then starts the chat helper and JPush.
 */
package cn.com.quanelix.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.com.quanelix.chatmanager.DemoHelper;
import cn.jpush.android.api.JPushInterface;

public class MyApplication extends MultiDexApplication {
    private static String userId = "";
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static Context currentContext;

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static void setCurrentContext(Context currentContext) {
        MyApplication.currentContext = currentContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before DemoHelper.init, whose disconnect handling reads it through
        // getContext.
        context = getApplicationContext();
        DemoHelper.getInstance().init(this);

        initJiGuan();
    }

    private void initJiGuan() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return context;
    }

  public static String getUserId_2() {
    return userId;
  }

  public static void setUserId(String suserId) {
    userId = suserId;
  }
}
