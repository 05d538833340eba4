/*
 * Drives the shop's customer screens end to end: the customer list and its tabs, a customer's
 * profile, consumption history, coupon gifts, the chat screen and the messages list, checked
 * against server.store() and the EMClient chat service. Tests that chat first call chatSession to
 * sign in and clear old conversations, then inject customer messages with incoming, which reach
 * the screens and EventBus subscribers through the chat service. Screens that keep listening are
 * opened with keep so closeScreens destroys them; the test itself subscribes to EventBus only in
 * the bootstrap test. The row, texts and position helpers scroll each row into view and skip
 * LRecyclerView headers and footers; CouponOrderJobsTest also uses inner.
 */
package cn.com.quanelix.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chat.*;
import com.hyphenate.easeui.IMManager;
import com.hyphenate.easeui.event.EventMessage;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.*;

import cn.com.quanelix.*;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.chatmanager.ui.ChatUI;
import cn.com.quanelix.coupon.CouponOrderJobsTest;
import cn.com.quanelix.ui.activity.*;
import cn.com.quanelix.ui.fragment.*;
import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customers, their profile, consumption and coupon gifts, chat and messages, through the real
 * screens against the stand-in server and chat service.
 */
public class CustomerChatTest extends AppTestBase {

    /**
     * Controllers of screens opened with keep, destroyed after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * EventMessages received while this test is registered, in the order they were posted.
     */
    private final List<EventMessage> events = new ArrayList<>();

    @After
    public void closeScreens() {
        // Chat screens listen to the chat service, the messages screen to EventBus, until closed.
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        // Only the bootstrap test registers, so the check lets the other tests skip the
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        // With the default thread mode this runs on the posting thread, so the bootstrap test's
        // counts change only when the main looper runs the posting tasks.
        events.add(event);
    }

    // ---- customers ----

    @Test
    public void customerTabsBySortedPeriodSearchAndProfile() throws Exception {
        loginSeedShop();
        // A customer of today who gave no name: every tab lists them, under "#".
        synchronized (server.store()) {
            Store.Customer nameless = new Store.Customer();
            nameless.userId = "113";
            nameless.shopId = "1";
            nameless.name = "";
            nameless.lastVisit = LocalDateTime.now();
            server.store().customers.add(nameless);
        }
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        Class<?>[] tabs = {CustomerAllFg.class, CustomerAMFg.class, CustomerTMFg.class, CustomerHYFg.class, CustomerAllYFg.class};
        // Counts for the all, AM, TM, HY and AllY tabs in that order; the nameless customer adds
        // one to each seeded count, for example 12 + 1 = 13 in the all tab.
        int[] counts = {13, 6, 8, 10, 12};
        for (int i = 0; i < tabs.length; i++) {
            final RecyclerView rv = tab(a, tabs[i]);
            final int n = counts[i];
            waitUntil(() -> inner(rv) == n);
        }
        RecyclerView all = tab(a, CustomerAllFg.class);
        // The all tab is ordered by initial letter, with the empty name last.
        assertEquals(Arrays.asList("陈明", "郭涛", "黄磊", "李娜", "马超", "孙丽", "王芳", "吴敏", "杨帆", "张伟", "赵静", "周杰", ""),
                texts(all, R.id.friends_tv));
        // A letter header shows only on the first row of its letter and reads null where hidden:
        // the second W row and the two later Z rows have none, and the empty name goes under #.
        assertEquals(Arrays.asList("C", "G", "H", "L", "M", "S", "W", null, "Y", "Z", null, null, "#"), texts(all, R.id.catalog));

        EditText search = a.findViewById(R.id.cus_et);
        // A search with an empty box only shows a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入客户名称或手机号码", ShadowToast.getTextOfLatestToast());

        // "孙丽" last came 200 days ago: only the "all" and "year" tabs hold her.
        search.setText("孙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One search filters every tab at once.
        waitUntil(() -> inner(tab(a, CustomerAllFg.class)) == 1 && inner(tab(a, CustomerAllYFg.class)) == 1);
        assertEquals(Arrays.asList("孙丽"), texts(tab(a, CustomerAllYFg.class), R.id.friends_tv));
        for (Class<?> t : new Class<?>[]{CustomerAMFg.class, CustomerTMFg.class, CustomerHYFg.class}) {
            // A tab with no match hides its list, and its parent shows the empty-state title.
            waitUntil(() -> tab(a, t).getVisibility() == View.GONE);
            assertEquals("暂无数据", text(tab(a, t).getParent(), R.id.progress_state_title));
        }

        // Row 0 of the filtered all tab opens that customer's profile, which is filled from the
        // server.
        row(tab(a, CustomerAllFg.class), 0).performClick();
        CustomInfoActivity info = next(a, CustomInfoActivity.class);
        waitUntil(() -> "孙丽".equals(text(info, R.id.uinfo_name)));
    }

    // ---- a customer's profile ----

    @Test
    public void profileShowsFieldsAndOpensConsumptionGiftAndChat() throws Exception {
        loginSeedShop();
        // Opened with userId 102 alone; the fields fill from the server's reply, so the name is
        // waited on first.
        CustomInfoActivity info = Robolectric.buildActivity(CustomInfoActivity.class,
                new Intent().putExtra("userId", "102")).setup().get();
        waitUntil(() -> "李娜".equals(text(info, R.id.uinfo_name)));
        // Five fields are read in order and joined by spaces.
        assertEquals("U0102 女 13900000002 娜娜 浙A23456",
                text(info, R.id.uinfo_no, R.id.uinfo_sex, R.id.uinfo_phone, R.id.uinfo_wechatno, R.id.uinfo_carno));

        info.findViewById(R.id.uinfo_consumption).performClick();
        // The consumption screen receives the userId.
        assertEquals("102", next(info, ComsumptionActivity.class).getIntent().getStringExtra("userId"));

        info.findViewById(R.id.uinfo_persent).performClick();
        Intent gift = started(info, SentCouponActivity.class);
        // The gift screen receives the userId and the chat id, name and picture, which it later
        // uses to message the customer.
        assertEquals("102 car102 李娜 http://img.cdn.example/user/102.jpg", join(gift, "userId", "chatId", "chatName", "chatPic"));

        // The microphone is refused first, then allowed.
        info.findViewById(R.id.uinfo_sendmsg).performClick();
        // Without RECORD_AUDIO the click requests the permission instead of opening chat.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(info).getNextStartedActivity().getAction());
        // A denial delivered with request code 1 shows a toast and starts nothing.
        info.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("在设置-应用程序 开启麦克风权限，以保证功能的正常使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        grant(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, a second click opens ChatUI directly.
        info.findViewById(R.id.uinfo_sendmsg).performClick();
        Intent chat = started(info, ChatUI.class);
        assertEquals("car102 李娜", join(chat, "userId", "MESSAGE_ATTR_TO_NICK"));
        // chatType is read with a default of 0, so a missing extra fails the check.
        assertEquals(1, chat.getIntExtra("chatType", 0));
    }

    // ---- consumption ----

    @Test
    public void consumptionSummaryAndPagedOrdersWithGoods() throws Exception {
        loginSeedShop();
        // Eleven more paid visits of 张伟 (101), 30.00 each, older than his two seeded ones.
        synchronized (server.store()) {
            // Orders 200 to 2010, status 4, each with one 30.00 line, created and paid 40 to 50
            // days ago.
            for (int i = 0; i < 11; i++) {
                Store.Order o = new Store.Order();
                o.orderId = o.orderNo = "20" + i;
                o.shopId = "1";
                o.userId = "101";
                o.status = "4";
                o.createTime = o.payTime = LocalDateTime.now().minusDays(40 + i);
                o.lines.add(new Store.Line());
                o.lines.get(0).goodsName = "标准洗车";
                o.lines.get(0).price = 30;
                server.store().orders.add(o);
            }
        }
        ComsumptionActivity c = Robolectric.buildActivity(ComsumptionActivity.class,
                new Intent().putExtra("userId", "101")).setup().get();
        LRecyclerView list = c.findViewById(R.id.comp_recyclerview);
        // Both the summary and the first ten rows come from replies, so both are waited for.
        waitUntil(() -> text(c, R.id.conption_count).length() > 0 && inner(list) == 10);
        // 13 visits are the 2 seeded orders plus the 11 added; the added ones make up 330.00 of
        // the 598.00.
        assertEquals("共消费13次，消费金额合计：￥598.00", text(c, R.id.conption_count));
        // Newest first: order 1003 (serving) with its two goods.
        View first = row(list, 0);
        assertEquals("悦途洗车店 待服务 付款时间: " + Store.time(server.store().order("1003").payTime),
                text(first, R.id.cption_sname, R.id.cption_status, R.id.cption_time));
        // Each row holds a nested list of its order's goods.
        RecyclerView goods = first.findViewById(R.id.cption_view);
        assertEquals(Arrays.asList("标准洗车", "全车打蜡"), texts(goods, R.id.cp_viewname));
        assertEquals(Arrays.asList("¥30.00", "¥128.00"), texts(goods, R.id.cp_viewprivce));

        // Scrolling to the end loads the next page, which starts where the first ended, then the end of the list.
        assertEquals(13, new HashSet<>(allRows(list, 13, R.id.cption_time)).size());
        scrollToEnd(list);
        // Before this, allRows paged through all thirteen, and thirteen distinct pay times mean no
        // order repeated across pages; after the last page the footer shows its end text and no
        // rows are added.
        waitUntil(() -> "我是有底线的".equals(footer(list)) && inner(list) == 13);
    }

    // ---- coupon gifts ----

    @Test
    public void giftCouponRecordsItAndTellsTheCustomerInChat() throws Exception {
        loginSeedShop();
        chatSession();
        // Ten more running coupons, older than the seed's.
        List<String> all = new ArrayList<>(Arrays.asList("满300可使用", "满50可使用", "满150可使用"));
        // The list above holds the seeded running coupons' conditions in display order, followed
        // by 101 to 110 for the coupons added here.
        synchronized (server.store()) {
            for (int i = 0; i < 10; i++) {
                // Ids 20 to 29, each 10 off, created 30 to 39 days ago so they list after the
                // seed's coupons.
                Store.Coupon c = CouponOrderJobsTest.coupon("2" + i, 10, LocalDate.now(), LocalDate.now().plusDays(9), LocalDateTime.now().minusDays(30 + i));
                c.conditionAmount = 101 + i;
                server.store().coupons.add(c);
                all.add("满" + (101 + i) + "可使用");
            }
        }
        SentCouponActivity s = Robolectric.buildActivity(SentCouponActivity.class, new Intent()
                .putExtra("userId", "101").putExtra("chatId", "car101").putExtra("chatName", "张伟")
                .putExtra("chatPic", "http://img.cdn.example/user/101.jpg")).setup().get();
        LRecyclerView list = s.findViewById(R.id.recyclerView);
        waitUntil(() -> inner(list) == 10);
        // pullOffline comes from AppTestBase; the comparison below reads from the rows left in
        // place after it.
        pullOffline(list);
        // The running coupons, newest first (5, 3, 4, then the ten), each once as the pages load
        // (after the failed pull, from the rows shown).
        assertEquals(all, allRows(list, 13, R.id.tv_mang));
        // Scrolling down to the last one asked for a next page: a choice made before that (empty)
        // page comes back would be cleared, so wait for it.
        waitUntil(() -> !"正在加载...".equals(footer(list)));

        // Submitting with nothing ticked is refused on the screen.
        s.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先选择优惠券", ShadowToast.getTextOfLatestToast());

        // Row 1 is coupon 3, the one with a threshold of 50.
        row(list, 1).performClick();
        // Scrolled out of sight and back, the chosen row is still ticked.
        row(list, 12);
        // Scrolling to row 12 and back rebinds row 1's view, so the tick is read after it was
        // recycled.
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cb_item)).isChecked());
        s.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> s.isFinishing());
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // Coupon 3 had 12 received, and the gift makes 13.
            assertEquals(13, server.store().coupon("1", "3").receiveNum);
            assertEquals(Arrays.asList("3"), server.store().customer("1", "101").coupons);
            assertEquals("101", server.store().gifts.get(0).userId);
        }
        // The gift also sends a text message into the customer's conversation.
        EMMessage m = EMClient.getInstance().chatManager().getConversation("car101").getLastMessage();
        assertEquals("[赠送优惠券]\n满50可使用", ((EMTextMessageBody) m.getBody()).getMessage());
        // The sender is the shop's chat id, and the nick attributes carry the shop's name and the
        // customer's name.
        assertEquals("shop1 悦途洗车店 张伟", m.getFrom() + " " + join(m, "FORM_NICK", "TO_NICK"));
        // After sending, the gift screen opens chat with the customer.
        assertEquals("car101", started(s, ChatUI.class).getStringExtra("userId"));
    }

    // ---- chat ----

    @Test
    public void chatClosesOfflineShowsAndSendsMessagesAndOpensTheProfile() throws Exception {
        loginSeedShop();
        chatSession();
        // The network is switched off and back on around the offline check.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // As CustomInfoActivity opens it.
        Intent intent = new Intent().putExtra("userId", "car101").putExtra("chatType", 1)
                .putExtra("MESSAGE_ATTR_TO_NICK", "张伟").putExtra("MESSAGE_ATTR_TO_PIC", "http://img.cdn.example/user/101.jpg");
        // Kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // keep records the controller before setup, so even this finished screen is destroyed in
        // closeScreens.
        ChatUI offline = keep(Robolectric.buildActivity(ChatUI.class, intent));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
        assertEquals(offline.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        // Restores the network for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(online);

        // Delivered before the screen opens, so the message is in the history the screen shows.
        incoming("car101", "几点开门？");
        ChatUI chat = keep(Robolectric.buildActivity(ChatUI.class, intent));
        ListView messages = chat.findViewById(R.id.ease_message_list);
        waitUntil(() -> messages.getChildCount() == 1);
        // The row shows the sender's nick from the message attribute, then the text.
        assertEquals("张伟 几点开门？", text(messages.getChildAt(0), R.id.ease_row_name, R.id.ease_row_content));

        ((EditText) chat.findViewById(R.id.ease_et_input)).setText("九点");
        chat.findViewById(R.id.ease_btn_send).performClick();
        waitUntil(() -> messages.getChildCount() == 2);
        assertEquals("悦途洗车店 九点", text(messages.getChildAt(1), R.id.ease_row_name, R.id.ease_row_content));
        // The sent message carries both sides' pictures and names as MESSAGE_ATTR_ attributes; the
        // customer's come from the intent extras.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("car101").getLastMessage();
        assertEquals("http://img.example/head/1.jpg 悦途洗车店 http://img.cdn.example/user/101.jpg 张伟",
                join(sent, "FORM_PIC", "FORM_NICK", "TO_PIC", "TO_NICK"));

        // ease_btn_case opens the chat partner's profile.
        chat.findViewById(R.id.ease_btn_case).performClick();
        CustomInfoActivity info = next(chat, CustomInfoActivity.class);
        waitUntil(() -> "张伟".equals(text(info, R.id.uinfo_name)));
    }

    // ---- messages and notices ----

    @Test
    public void messagesListConversationsAndNoticesAndReadOne() throws Exception {
        loginSeedShop();
        chatSession();
        incoming("car101", "洗车多少钱？");
        // Sent by the shop to car102, so that conversation has no unread count.
        EMMessage toLi = EMMessage.createTxtSendMessage("您的车已洗好", "car102");
        toLi.setAttribute("MESSAGE_ATTR_TO_NICK", "李娜");
        EMClient.getInstance().chatManager().sendMessage(toLi);
        incoming("car103", "在吗");
        incoming("car103", "明天能保养吗");

        // Opened with keep because this screen listens to EventBus until destroyed.
        MymsgActivity m = keep(Robolectric.buildActivity(MymsgActivity.class));
        LRecyclerView notices = m.findViewById(R.id.msg_recyclerview);
        RecyclerView chats = m.findViewById(R.id.top_rv);
        waitUntil(() -> inner(notices) == 3);
        // Conversations are ordered by latest message, newest first: car103, car102, car101.
        assertEquals(Arrays.asList("王芳", "李娜", "张伟"), texts(chats, R.id.tvName));
        assertEquals(Arrays.asList("明天能保养吗", "您的车已洗好", "洗车多少钱？"), texts(chats, R.id.tvMsg));
        // Unread counts: two from car103, none for the shop's own message (its badge hidden), and
        // one from car101.
        assertEquals(Arrays.asList("2", null, "1"), texts(chats, R.id.tvUnRead));
        // The time column formats the latest message's time as HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(toLi.getMsgTime())), text(row(chats, 1), R.id.tvTime));
        assertEquals(Arrays.asList("店铺认证已通过", "提现到账说明", "优惠券功能上线"), texts(notices, R.id.tvName));
        // Unread notices show a visible but empty badge; once read, the badge is hidden and reads
        // null.
        assertEquals(Arrays.asList("", "", ""), texts(notices, R.id.tvUnRead));

        // A new message from 李娜 moves her conversation to the top.
        incoming("car102", "谢谢");
        // A new incoming message reorders the list without reopening the screen.
        waitUntil(() -> texts(chats, R.id.tvName).get(0).equals("李娜"));
        assertEquals("谢谢", text(row(chats, 0), R.id.tvMsg));

        row(chats, 0).findViewById(R.id.chat_rl).performClick();
        assertEquals("car102 李娜", join(started(m, ChatUI.class), "userId", "MESSAGE_ATTR_TO_NICK"));
        // After the reorder, row 2 is car101's conversation, and deleting it leaves two.
        row(chats, 2).findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("李娜", "王芳"), texts(chats, R.id.tvName));

        // The notice opens, is marked read on the server and the list reloads.
        row(notices, 1).findViewById(R.id.chat_rl).performClick();
        MsgdetailActivity d = next(m, MsgdetailActivity.class);
        // Notice 2 of shop 1 is the one opened.
        Store.News n = server.store().news("1", "2");
        assertEquals("提现到账说明 " + Store.time(n.time) + " " + n.content, text(d, R.id.msg_title, R.id.msg_time, R.id.msg_content));
        // The list reloads and hides the read notice's badge, so index 1 becomes null.
        waitUntil(() -> texts(notices, R.id.tvUnRead).equals(Arrays.asList("", null, "")));
        synchronized (server.store()) {
            assertEquals(1, server.store().news("1", "2").isRead);
            // Notice 1 stays unread.
            assertEquals(0, server.store().news("1", "1").isRead);
            // Ten older notices: after a pull the pages start where the last ended, each notice once.
            for (int i = 0; i < 10; i++) {
                Store.News old = new Store.News();
                old.id = "3" + i;
                old.shopId = "1";
                old.title = "通知" + i;
                old.content = "";
                old.time = LocalDateTime.now().minusDays(30 + i);
                server.store().news.add(old);
            }
        }
        // The list is scrolled to its top before the pull.
        notices.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(notices);
        // The pull reloads the first page only: ten of the thirteen notices.
        waitUntil(() -> inner(notices) == 10);
        // Distinct titles across pages show each notice listed once.
        assertEquals(13, new HashSet<>(allRows(notices, 13, R.id.tvName)).size());
    }

    // ---- the chat service's callbacks ----

    @Test
    public void chatBootstrapTurnsServiceCallbacksIntoAppEvents() throws Exception {
        // Records each connection callback and whether it ran on the main looper.
        final List<String> connection = new ArrayList<>();
        EMConnectionListener listener = new EMConnectionListener() {
            public void onConnected() {
                connection.add("connected" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            public void onDisconnected(int error) {
                connection.add("lost " + error);
            }
        };
        // Added before login so the first connection is heard.
        IMManager.addConnectionListener(listener);
        // Registers this test for EventMessages; closeScreens unregisters it.
        EventBus.getDefault().register(this);
        try {
            loginSeedShop();
            chatSession();
            shadowOf(Looper.getMainLooper()).idle();
            // Login gives exactly one connected callback, on the main thread.
            assertEquals(Arrays.asList("connected on main"), connection);

            incoming("car101", "你好");
            shadowOf(Looper.getMainLooper()).idle();
            incoming("car102", "在吗");
            // The second message's event arrives only after the looper is idled, so events are
            // posted from looper tasks.
            assertEquals(1, events.size());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, events.size());
            // Each event holds the conversations, newest first, as they were when it was posted.
            assertEquals(EventMessage.Type.NEW, events.get(1).type);
            assertEquals("car102", events.get(1).messages.get(0).getFrom());
            // The first event's snapshot holds only car101; the second has car102 first, then
            // car101.
            assertEquals("[car101] [car102, car101]", ids(events.get(0).conversations) + " " + ids(events.get(1).conversations));

            // Signed in on another device: the session is dropped before the app hears of it.
            EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
            // The error code passed to disconnect reaches the listener.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("lost 206", connection.get(1));
            // Both the stored user and AppConfig.loginUser are cleared, signing the shop out.
            assertNull(SPUtils.getObject(RuntimeEnvironment.getApplication(), SPUtils.user));
            assertNull(AppConfig.loginUser);
        } finally {
            // Removed in finally, so a failed assertion does not leave the listener in place for
            // later tests.
            IMManager.removeConnectionListener(listener);
        }
    }

    // ---- helpers ----

    private <T extends Activity> T keep(ActivityController<T> c) {
        // Recorded before setup, so a screen that finishes or fails during setup is still
        // destroyed.
        screens.add(c);
        return c.setup().get();
    }

    /** The intent of the screen that the given one opened last, checked to be for cls. */
    static Intent started(Activity from, Class<?> cls) {
        // This consumes the next started intent, so a second call sees the one after it; a null
        // intent makes this throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Signs in to the chat as LoginActivity does and loads the conversations, leaving none from earlier tests. */
    static void chatSession() {
        // Signs in as shop1 with the app's shared chat password.
        EMClient.getInstance().login("shop1", AppConfig.imPwd, null);
        EMClient.getInstance().chatManager().loadAllConversations();
        // The keys are copied before deleting so the loop does not walk the map it is emptying.
        for (String id : new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().keySet())) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    /** A customer's message reaches the shop through the chat service. */
    static void incoming(String from, String text) {
        // Built as an outgoing message to shop1, then given the customer as sender, so it arrives
        // as a message from them.
        EMMessage m = EMMessage.createTxtSendMessage(text, "shop1");
        m.setFrom(from);
        // car101 and car102 each have their own nick, and any other id gets the third name.
        m.setAttribute("MESSAGE_ATTR_FORM_NICK", from.equals("car101") ? "张伟" : from.equals("car102") ? "李娜" : "王芳");
        // deliver must accept the message, or the test fails here.
        assertTrue(EMClient.getInstance().chatManager().deliver(m));
    }

    /** The intent's string extras, or with a message its "MESSAGE_ATTR_" attributes, space-separated. */
    static String join(Object from, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            // A missing extra or attribute adds the text "null", because StringBuilder appends a
            // null String that way.
            b.append(b.length() > 0 ? " " : "").append(from instanceof Intent ? ((Intent) from).getStringExtra(k)
                    : ((EMMessage) from).getStringAttribute("MESSAGE_ATTR_" + k, null));
        }
        return b.toString();
    }

    static List<String> ids(List<EMConversation> conversations) {
        List<String> out = new ArrayList<>();
        for (EMConversation c : conversations) out.add(c.conversationId());
        return out;
    }

    static RecyclerView tab(CustomerActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The fragment's class must match exactly, so a subclass of a tab class is not found.
            if (f.getClass() == cls) return f.getView().findViewById(R.id.cus_recyclerview);
        }
        // If no such fragment is attached, the test fails.
        throw new AssertionError("no tab " + cls);
    }

    /** Rows of the app's own adapter (an LRecyclerView's header and footer left out). */
    public static int inner(RecyclerView rv) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // For a plain adapter every item counts.
        return ad instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) ad).getInnerAdapter().getItemCount() : ad.getItemCount();
    }

    /** The view of the app's row i (after an LRecyclerView's headers; -1: its footer), scrolled into sight. */
    static View row(RecyclerView rv, int i) {
        // Starting at -1 forces at least one pass.
        int pos = -1;
        // A reply handled while the list scrolls may add rows: then look again.
        while (pos != position(rv, i)) {
            pos = position(rv, i);
            rv.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Throws if the holder is still not laid out.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int position(RecyclerView rv, int i) {
        // Header positions are skipped up to the first inner item, and a negative i skips the
        // search.
        int first = 0;
        while (i >= 0 && rv.getAdapter() instanceof LRecyclerViewAdapter && !((LRecyclerViewAdapter) rv.getAdapter()).isInnerItem(first)) first++;
        // For i = -1 this is the last adapter position, the footer.
        return i < 0 ? rv.getAdapter().getItemCount() - 1 : first + i;
    }

    /** The load-more footer's text, null while hidden. */
    static String footer(RecyclerView rv) {
        View v = row(rv, -1);
        // The footer view must be a TextView.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** The text of a view in each row, null where the view is hidden. */
    static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // inner is read again on each pass, so rows added while scrolling are included.
        for (int i = 0; i < inner(rv); i++) {
            TextView v = row(rv, i).findViewById(id);
            out.add(v.getVisibility() == View.VISIBLE ? v.getText().toString() : null);
        }
        return out;
    }

    /** The texts of these views of a screen or row, space-separated. */
    static String text(Object in, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Anything that is not a View is cast to Activity.
            View v = in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
            b.append(b.length() > 0 ? " " : "").append(((TextView) v).getText());
        }
        return b.toString();
    }
}
