/*
 * Checks three customer and chat rules: the stub server's customer-list filters by visit period
 * and keyword, the customer screen's pinyin ordering and letter side bar, and how chat
 * conversations are ordered, filtered and pushed to refresh listeners. Each test first logs in
 * with loginSeedShop and changes the shared stub store only while holding its monitor. The list
 * and screen assertions then read back what the app fetched from that store.
 */
package cn.com.quanelix.customer;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.*;
import com.hyphenate.easeui.IMManager;
import com.hyphenate.easeui.event.EventMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.*;
import java.util.*;

import cn.com.quanelix.*;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.bean.*;
import cn.com.quanelix.ui.activity.CustomerActivity;
import cn.com.quanelix.ui.fragment.CustomerAllFg;
import cn.com.quanelix.widget.sidebar.SideBar;
import stubserver.Store;

import static cn.com.quanelix.customer.CustomerChatTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer and chat rules: customer periods and keyword, the pinyin sort and letter index,
 * and the order and filters of the chat conversations.
 */
public class CustomerRulesTest extends AppTestBase {

    @Test
    public void customerPeriodsAndKeyword() {
        loginSeedShop();
        // Start of the day one calendar month ago, the boundary that period "1" is tested against.
        LocalDateTime monthAgo = LocalDate.now().minusMonths(1).atStartOfDay();
        // Store changes are made under the store's monitor, as every store access in these tests
        // is.
        synchronized (server.store()) {
            // 王芳 came at the first moment of the one-month period, 陈明 a minute before it.
            server.store().customer("1", "103").lastVisit = monthAgo;
            server.store().customer("1", "104").lastVisit = monthAgo.minusMinutes(1);
            // This customer belongs to shop "2", and no expected list below contains its id, so
            // shop "1" queries must leave it out.
            server.store().customers.add(customer("201", "2", "张伟"));
            // Index 12 counts from the store list as it is after the add above.
            server.store().customers.get(12).phone = "13900000001";
        }
        // Each row is period type, keyword, and the expected ids in reply order, joined by spaces
        // ("" means no match). Period "1" returns 103 but not 104, so a visit exactly at monthAgo
        // counts and one a minute earlier does not. The lists grow from "1" through "4". A keyword
        // can match a name ("张" gives 101) or part of a phone number ("1390000001" under period
        // "4" gives 110 and 111).
        Object[][] cases = {
                {"", "", "101 102 103 104 105 106 107 108 109 110 111 112"},
                {"1", "", "101 102 103 105"},
                {"2", "", "101 102 103 104 105 106 107"},
                {"3", "", "101 102 103 104 105 106 107 108 109"},
                {"4", "", "101 102 103 104 105 106 107 108 109 110 111"},
                {"", "张", "101"},
                {"", "13900000011", "111"},
                {"4", "1390000001", "110 111"},
                {"2", "1390000001", ""},
                {"", "芳芳", ""},
        };
        for (Object[] c : cases) {
            // blockingFirst waits on the test thread until the call completes, so the loop checks
            // each reply in turn.
            CustomerBean bean = RetrofitManager.getInstance().getApi().customerList("1", AppConfig.token, (String) c[0], (String) c[1]).blockingFirst();
            assertEquals("200", bean.getRet());
            List<String> got = new ArrayList<>();
            for (MyCusBean b : bean.getData()) got.add(b.getUserId());
            // The whole case is used as the assertion message, so a failure shows which row broke.
            assertEquals(Arrays.toString(c), c[2], String.join(" ", got));
        }
        // "5" is not an accepted period type, and the error text comes back through getReson.
        CustomerBean bad = RetrofitManager.getInstance().getApi().customerList("1", AppConfig.token, "5", "").blockingFirst();
        assertEquals("类型错误", bad.getReson());
    }

    @Test
    public void pinyinSortAndLetterIndex() throws Exception {
        loginSeedShop();
        // Surnames read apart from the character's first reading (曾 zeng, 单 shan), a second-level
        // character (覃), Latin names in either case and a digit.
        String[] names = {"张三", "曾小贤", "8号车主", "单田芳", "anna", "吕布", "欧阳锋", "Bob", "覃芳", "李四"};
        synchronized (server.store()) {
            // Clearing first leaves only the ten names below, with ids 300 to 309, all in shop
            // "1".
            server.store().customers.clear();
            for (int i = 0; i < names.length; i++) server.store().customers.add(customer("" + (300 + i), "1", names[i]));
        }
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        RecyclerView all = tab(a, CustomerAllFg.class);
        // The list loads asynchronously, so the test waits until all ten rows are bound before
        // reading them.
        waitUntil(() -> inner(all) == names.length);
        // Latin names come first and ignore case (anna before Bob). Chinese names follow by their
        // initial letter, so 单 files under S and 曾 under Z. The name starting with a digit comes
        // last.
        assertEquals(Arrays.asList("anna", "Bob", "吕布", "李四", "欧阳锋", "覃芳", "单田芳", "张三", "曾小贤", "8号车主"),
                texts(all, R.id.friends_tv));
        // A catalog letter is expected only on the first row of each group. The null entries (李四,
        // 曾小贤) are rows that share the letter of the row above, and the digit name goes under "#".
        assertEquals(Arrays.asList("A", "B", "L", null, "O", "Q", "S", "Z", null, "#"), texts(all, R.id.catalog));

        // Touching a letter of the side bar shows it large and scrolls the list towards its group.
        View side = ((View) all.getParent().getParent()).findViewById(R.id.sidebar);
        TextView overlay = ((View) all.getParent().getParent()).findViewById(R.id.dialog);
        LinearLayoutManager lm = (LinearLayoutManager) all.getLayoutManager();
        // The list starts at the top, so the "#" row at position 9 is below the visible area
        // before the touch.
        all.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lm.findLastVisibleItemPosition() < 9);
        // Touching the side bar at "#" shows that letter in the overlay while the finger is down.
        touch(side, "#", MotionEvent.ACTION_DOWN);
        // Reading null when the overlay is hidden makes a failure show whether the overlay was
        // missing or showed the wrong letter.
        assertEquals("#", overlay.isShown() ? overlay.getText().toString() : null);
        touch(side, "#", MotionEvent.ACTION_UP);
        assertFalse(overlay.isShown());
        // After the finger lifts, the overlay hides and the list has scrolled far enough that row
        // 9 is visible.
        assertTrue(lm.findLastVisibleItemPosition() >= 9);
    }

    @Test
    public void conversationsNewestFirstAndUnreadFilter() throws Exception {
        loginSeedShop();
        chatSession();
        incoming("car101", "早");
        incoming("car102", "你好");
        incoming("car103", "在吗");
        // Marking car102 read drops it from the unread filter below, while it remains in the
        // unfiltered list.
        EMClient.getInstance().chatManager().getConversation("car102").markAllMessagesAsRead();
        // Sending a reply makes car101's conversation the most recent, which moves it ahead of
        // car103.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在的", "car101"));

        // Newest first: car101 leads because of the reply just sent, even though its incoming
        // message came first.
        assertEquals(Arrays.asList("car101", "car103", "car102"), ids(IMManager.getConversation(false)));
        // With the unread filter, car102 is left out. car101 stays even though this side replied,
        // because its incoming message is still unread.
        assertEquals(Arrays.asList("car101", "car103"), ids(IMManager.getConversation(true)));
        assertEquals(Arrays.asList("car101", "car103", "car102"), ids(EventMessage.getConversation()));

        // A refresh asked for from another thread reaches its listeners on the main thread, with
        // the conversations as they are then.
        final List<String> heard = new ArrayList<>();
        // Each delivery is recorded with a "main " prefix when it runs on the main looper, so the
        // assertion checks the thread and the content together.
        IMManager.MessageRefreshListener listener = conversations ->
                heard.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "") + ids(conversations));
        IMManager.addMessageRefreshListener(listener);
        try {
            // The refresh is requested from a background thread and joined, so the request is
            // complete before the next line runs.
            Thread t = new Thread(IMManager::messageRefresh);
            t.start();
            t.join();
            // car103 is deleted after the request but before the main looper runs, so the
            // delivered list shows the state at delivery time, not at request time.
            EMClient.getInstance().chatManager().deleteConversation("car103", false);
            // Nothing reaches the listener until the main looper is drained.
            assertTrue(heard.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("main [car101, car102]"), heard);
        } finally {
            // The listener is removed in finally so later tests do not receive refreshes through
            // it.
            IMManager.removeMessageRefreshListener(listener);
        }
    }

    private static Store.Customer customer(String id, String shopId, String name) {
        Store.Customer c = new Store.Customer();
        c.userId = id;
        c.shopId = shopId;
        c.name = name;
        // lastVisit is set to now so the customer falls inside every period.
        c.lastVisit = LocalDateTime.now();
        return c;
    }

    /** A finger on the side bar at the row of this letter. */
    private static void touch(View side, String letter, int action) {
        // Finds the letter's row on the bar and aims at the middle of that row. For example, with
        // 10 letters on a bar 200 px high, index 3 gives y = 3.5 × 20 = 70.
        int i = Arrays.asList(SideBar.LETTERS).indexOf(letter);
        float y = (i + 0.5f) * side.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // The event is aimed at the horizontal middle of the bar, and the down time and event time
        // are both now.
        side.dispatchTouchEvent(MotionEvent.obtain(now, now, action, side.getWidth() / 2f, y, 0));
        // Drains the main looper so the bar's reaction, including any scroll, has happened before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
