package cn.com.quanelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.IMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.quanelix.Utils.ActivityManager;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.bean.LoginBean;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend in-process for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, "stubs/server/seed.json");
        online();
        AppConfig.loginUser = null;
        AppConfig.token = null;
    }

    @After
    public void stopServer() throws Exception {
        ActivityManager.getInstance().finishAllActivity();
        // Finished screens are not destroyed here, so they would stay subscribed: start the next test with a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Nor do they leave the chat's connection listeners.
        Field connections = IMManager.class.getDeclaredField("connections");
        connections.setAccessible(true);
        ((List<?>) connections.get(null)).clear();
        EMClient.getInstance().logout(false, null);
        server.stop();
    }

    /** Idles the main looper until the condition holds (the app's Rx chains answer on it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Starts the screen that the given one opened last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of the view with this id in each of the list's own rows, scrolling down to each. */
    protected static List<String> column(LRecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (((LRecyclerViewAdapter) list.getAdapter()).isInnerItem(i)) out.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Drags the list down from its top and lets go: a pull-to-refresh. */
    protected static void pull(LRecyclerView list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Scrolls to the last row, which starts a load-more. */
    protected static void scrollToEnd(LRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads more until the list holds all its rows, then the text of the view with this id in each. */
    protected static List<String> allRows(LRecyclerView list, int total, int id) throws Exception {
        RecyclerView.Adapter<?> inner = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        while (inner.getItemCount() < total) {
            int before = inner.getItemCount();
            scrollToEnd(list);
            waitUntil(() -> inner.getItemCount() > before);
        }
        return column(list, id);
    }

    /** Loads more while the backend can't be reached, then taps the error footer with it back. */
    protected void loadMoreOfflineThenRetry(LRecyclerView list) throws Exception {
        offline();
        scrollToEnd(list);
        int footer = list.getAdapter().getItemCount() - 1;
        waitUntil(() -> list.findViewHolderForAdapterPosition(footer) != null && "网络不给力啊，点击再试一次吧".equals(
                ((TextView) list.findViewHolderForAdapterPosition(footer).itemView).getText().toString()));
        online();
        list.findViewHolderForAdapterPosition(footer).itemView.performClick();
    }

    /** Pulls the list while the backend can't be reached: the failure is told and the refresh header closes. */
    protected void pullOffline(LRecyclerView list) throws Exception {
        offline();
        ShadowToast.reset();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(list);
        waitUntil(() -> "网络中断，请检查您的网络状态".equals(ShadowToast.getTextOfLatestToast())
                && list.findViewHolderForAdapterPosition(0).itemView.getLayoutParams().height == 0);
        online();
    }

    /** Points the app at the stand-in backend. */
    private void online() {
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Points the app at a port where nothing listens. */
    private static void offline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /** Logs the seeded shop in as LoginActivity does and saves the session. */
    protected LoginBean loginSeedShop() {
        LoginBean bean = RetrofitManager.getInstance().getApi().login("13800000000", "123456", "test").blockingFirst();
        assertEquals("200", bean.getRet());
        android.content.Context c = RuntimeEnvironment.getApplication();
        SPUtils.setObject(c, SPUtils.user, bean.getData());
        SPUtils.setStringData(c, "username", "13800000000");
        SPUtils.setStringData(c, SPUtils.token, bean.getToken());
        SPUtils.setStringData(c, SPUtils.isAudit, bean.getData().getIsAudit());
        AppConfig.loginUser = bean.getData();
        AppConfig.token = bean.getToken();
        return bean;
    }
}
