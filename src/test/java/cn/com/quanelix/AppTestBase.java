package cn.com.quanelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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

import java.lang.reflect.Field;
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
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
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
