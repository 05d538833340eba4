/*
 * Runs the merchant screens end to end under Robolectric against the stub server. It covers home
 * and its shortcuts, order write-off by QR scan, setting a receipt amount and its QR code, the
 * account book, the one-click payment list, and the push broadcast receiver. The last tests check
 * the rules behind these: refusal reasons, how amounts are spoken, and what the QR code contains.
 * The helpers at the end open screens by clicking and following the started intent, feed text to
 * the scanner and pass its result back by hand, and decode the shown QR bitmap with ZXing. They
 * also build push broadcasts and add or read payments in the shared store under its monitor.
 */
package cn.com.quanelix.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.VoiceSpeaker;
import cn.com.quanelix.base.MyApplication;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.ui.activity.AccountBookActivity;
import cn.com.quanelix.ui.activity.AuthenticationActivity;
import cn.com.quanelix.ui.activity.AuthenticationDetailsActivity;
import cn.com.quanelix.ui.activity.CustomerActivity;
import cn.com.quanelix.ui.activity.FeedbackActivity;
import cn.com.quanelix.ui.activity.GatherActivity;
import cn.com.quanelix.ui.activity.MainActivity;
import cn.com.quanelix.ui.activity.MyCouponActivity;
import cn.com.quanelix.ui.activity.MyOrderActivity;
import cn.com.quanelix.ui.activity.MymsgActivity;
import cn.com.quanelix.ui.activity.OrderWriteoffActivity;
import cn.com.quanelix.ui.activity.PersonalCenter;
import cn.com.quanelix.ui.activity.SetupCountActivity;
import cn.com.quanelix.ui.activity.ShopActivity;
import cn.com.quanelix.ui.activity.ShopDetailActivity;
import cn.com.quanelix.ui.activity.WalletActivity;
import cn.com.quanelix.ui.fragment.OneClickPayFragment;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, write-off, collecting money and the push receiver, then their rules.
 */
public class HomeTest extends AppTestBase {

    // ---- home ----

    @Test
    public void homeShowsShopLoadsFiguresOpensShortcutsAndLeavesOnDoubleBack() throws Exception {
        loginSeedShop();
        // Camera permission is granted up front, so the scan shortcut in the loop below opens its
        // screen directly instead of asking.
        grant(Manifest.permission.CAMERA);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        idle();
        assertEquals("悦途洗车店", text(main, R.id.shopName));

        // A pull-to-refresh triggers the figures request, and the test then waits for the async
        // reply to be displayed.
        pull((LRecyclerView) main.findViewById(R.id.home_recyclerview));
        waitUntil(() -> text(main, R.id.totalmony).equals("¥218.00"));
        assertEquals("4", text(main, R.id.ordersNumer));
        assertEquals("2", text(main, R.id.visitorsNumer));

        // Each pair is a home view id and the activity its click must start. Two of the targets
        // also carry an extra that is checked.
        Object[][] shortcuts = {{R.id.home_tomineiv, PersonalCenter.class}, {R.id.store_tv, ShopDetailActivity.class},
                {R.id.shop_tv, AuthenticationDetailsActivity.class}, {R.id.shopmall_tv, ShopActivity.class},
                {R.id.receiver_tv, GatherActivity.class}, {R.id.scaven_tv, OrderWriteoffActivity.class},
                {R.id.wallet_tv, WalletActivity.class}, {R.id.customer_tv, CustomerActivity.class},
                {R.id.orders_tv, MyOrderActivity.class}, {R.id.voucher_tv, MyCouponActivity.class}};
        for (Object[] s : shortcuts) {
            Intent opened = click(main, (Integer) s[0]);
            assertEquals(((Class<?>) s[1]).getName(), opened.getComponent().getClassName());
            if (s[1] == ShopActivity.class) assertEquals("商城", opened.getStringExtra("title"));
            if (s[1] == MyOrderActivity.class) assertEquals("0", opened.getStringExtra("stype"));
        }
        // the "+" popup: 意见反馈, 我的消息
        for (Class<?> cls : Arrays.asList(FeedbackActivity.class, MymsgActivity.class)) {
            // The popup is shown again on each pass. Position 0 opens feedback and position 1
            // opens messages.
            main.findViewById(R.id.home_addiv).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            ListView items = (ListView) pop.getContentView();
            int pos = cls == FeedbackActivity.class ? 0 : 1;
            items.performItemClick(items.getAdapter().getView(pos, null, items), pos, pos);
            assertEquals(cls.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Choosing an item also dismisses the popup.
            assertFalse(pop.isShowing());
        }
        // back on home from a screen it opened, loading dialogs are built on home again
        home.pause();
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().pause();
        home.resume();
        feedback.stop().destroy();
        assertSame(main, MyApplication.getCurrentContext());

        // "getShopinfo" refreshes the saved shop; the audit shortcut follows the new state
        synchronized (server.store()) {
            server.store().shop("1").name = "悦途洗车店(文三路)";
            server.store().shop("1").isAudit = "4";
        }
        // The plain string event makes home fetch the shop again. The test waits for the saved
        // user to carry the new name.
        EventBus.getDefault().post("getShopinfo");
        waitUntil(() -> "悦途洗车店(文三路)".equals(((UserBean) SPUtils.getObject(main, SPUtils.user)).getName()));
        assertEquals("4", SPUtils.getStringData(main, SPUtils.isAudit));
        // The saved token is replaced by the one the server returns with the shop.
        assertEquals(server.store().shop("1").token, AppConfig.token);
        // With the audit state now "4", the same shortcut opens AuthenticationActivity instead of
        // the details screen.
        assertEquals(AuthenticationActivity.class.getName(), click(main, R.id.shop_tv).getComponent().getClassName());

        // The first back press only shows a toast and keeps home open. The second finishes it.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.main_return), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- write-off ----

    @Test
    public void writeOffByQrFromHomeAndFromGather() throws Exception {
        loginSeedShop();
        MainActivity main = home();
        // Without camera permission, the scan shortcut only requests permission and asks for
        // nothing else.
        main.findViewById(R.id.scaven_tv).performClick();
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        grant(Manifest.permission.CAMERA);
        // Delivering the grant with request code 1 makes home open the scanner that scanned()
        // expects.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The toast count is recorded before the scan, so the wait below reacts only to a new
        // toast.
        int toasts = ShadowToast.shownToastCount();
        scanned(main, order(1003, "a1b2c3d4"));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("订单核销成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // Status "3" is what a written-off order holds in the store.
            assertEquals("3", server.store().order("1003").status);
        }
        // the figures reload: 218 + 1003's 148
        waitUntil(() -> text(main, R.id.totalmony).equals("¥366.00"));
        // The order count goes from 4 to 5 along with the amount.
        assertEquals("5", text(main, R.id.ordersNumer));

        main.findViewById(R.id.receiver_tv).performClick();
        GatherActivity gather = next(main, GatherActivity.class);
        assertEquals("订单核销成功", scan(gather, order(1004, "e5f6a7b8")));
        synchronized (server.store()) {
            assertEquals("3", server.store().order("1004").status);
        }
        // Text that is not an order JSON is refused with the same message as JSON cut short.
        assertEquals("订单内容错误", scan(gather, "https://example.com/pay?id=1004"));
        assertEquals("订单内容错误", scan(gather, "{orderId:"));
    }

    // ---- collecting money ----

    @Test
    public void gatherSetsAmountAndShowsItsQrCode() throws Exception {
        loginSeedShop();
        GatherActivity gather = gather();
        assertEquals("悦途洗车店", text(gather, R.id.ga_shopname));
        // Before any amount is set, the QR already encodes the shop id, amount 0.00 and a prompt
        // as the remark.
        assertEquals("{\"shopId\":1,\"amount\":\"0.00\",\"remark\":\"请先设置收款金额\"}", qr(gather));

        gather.findViewById(R.id.ga_setmoney).performClick();
        // Peeking leaves the intent queued, so the same request can be answered by hand later.
        Intent request = shadowOf(gather).peekNextStartedActivity();
        SetupCountActivity setup = next(gather, SetupCountActivity.class);
        // The request passes "0" as the current value, yet the input box starts empty.
        assertEquals("0", request.getStringExtra("curValue"));
        assertEquals("", text(setup, R.id.su_inputvalue));
        // Confirming with no amount is refused with a toast, and the screen stays open.
        setup.findViewById(R.id.su_sure).performClick();
        idle();
        assertEquals("请先输入收款金额", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());

        ((TextView) setup.findViewById(R.id.su_inputvalue)).setText("25.5");
        ((TextView) setup.findViewById(R.id.su_remark)).setText("精洗");
        setup.findViewById(R.id.su_sure).performClick();
        waitUntil(setup::isFinishing);
        // The amount screen finishes with result code 102.
        assertEquals(102, shadowOf(setup).getResultCode());
        // Robolectric does not route results between activities, so the result is handed to Gather
        // explicitly.
        shadowOf(gather).receiveResult(request, 102, shadowOf(setup).getResultIntent());
        assertEquals("¥25.50", text(gather, R.id.ga_getvalue));
        // "25.5" is shown and encoded with two decimals, and the remark is carried along.
        assertEquals("{\"shopId\":1,\"amount\":\"25.50\",\"remark\":\"精洗\"}", qr(gather));

        // the next time the amount screen starts from the amount set
        gather.findViewById(R.id.ga_setmoney).performClick();
        // The next amount screen opens prefilled with the amount set last time.
        assertEquals("25.50", text(next(gather, SetupCountActivity.class), R.id.su_inputvalue));
    }

    // ---- the account book ----

    @Test
    public void accountBookShowsReceivablesPagesRecordsAndStoresVoiceSwitch() throws Exception {
        loginSeedShop();
        addOldPayments(18);
        GatherActivity gather = gather();
        gather.findViewById(R.id.acbook_tv).performClick();
        AccountBookActivity book = next(gather, AccountBookActivity.class);
        LRecyclerView list = book.findViewById(R.id.accbook_recyclerview);
        // Waits for the first page of 10 rows and for the today summary, since both load
        // asynchronously.
        waitUntil(() -> rows(list) == 10 && !text(book, R.id.acb_todayre).isEmpty());
        assertEquals("今日收款3笔", text(book, R.id.acb_todayre));
        assertEquals("¥188.00", text(book, R.id.acb_montv));
        // rows after the refresh header and the summary header, newest first
        assertEquals("陈明", rowText(list, 2, R.id.re_proname));
        // The newest seed payment is today at 14:05. LocalTime prints without seconds when they
        // are zero.
        assertEquals(LocalDate.now() + " 14:05", rowText(list, 2, R.id.re_protime));
        assertEquals("30.00", rowText(list, 2, R.id.re_proprice));

        // Each page starts where the last one ended: all 24 payments, each once, newest first.
        assertEquals(paymentTimes(), allRows(list, 24, R.id.re_protime));
        pullOffline(list);

        synchronized (server.store()) {
            // A 66 payment today at 23:59 becomes the newest row, giving 4 receipts today and a
            // total of 188 + 66 = 254.
            server.store().payments.add(payment("99", "112", 66, LocalDate.now().atTime(23, 59)));
        }
        // The list is scrolled back to the top before the pull, so the refresh header can be
        // pulled.
        list.scrollToPosition(0);
        idle();
        pull(list);
        waitUntil(() -> text(book, R.id.acb_todayre).equals("今日收款4笔") && rows(list) == 10
                && "郭涛".equals(rowText(list, 2, R.id.re_proname)));
        assertEquals("¥254.00", text(book, R.id.acb_montv));

        CheckBox voice = book.findViewById(R.id.cb_voice);
        // The voice box starts checked.
        assertTrue(voice.isChecked());
        // The stored flag is the inverse of the box: unchecking stores true and checking again
        // stores false. So true means voice is off, and the push test relies on this.
        voice.performClick();
        assertTrue(SPUtils.getBooleanData(book, SPUtils.isVoice));
        voice.performClick();
        assertFalse(SPUtils.getBooleanData(book, SPUtils.isVoice));
    }

    // ---- the push receiver ----

    @Test
    public void pushReceiverSpeaksPaymentsStoresAuditAndOpensHome() throws Exception {
        loginSeedShop();
        // Expected tokens for 12.05, which is "ten 2", then "dot", then each decimal digit, framed
        // by "success" and "yuan".
        List<String> spoken = Arrays.asList("success", "ten", "2", "dot", "0", "5", "yuan");
        // Type 2 with result 1 is a payment notice carrying an amount.
        push("NOTIFICATION_RECEIVED", 2, 1, "12.05");
        assertEquals(spoken, VoiceSpeaker.getInstance().getLastSpoken());
        // voice off (AccountBook's switch): nothing new is said
        SPUtils.setBooleanData(RuntimeEnvironment.getApplication(), SPUtils.isVoice, true);
        push("NOTIFICATION_RECEIVED", 2, 1, "30");
        assertEquals(spoken, VoiceSpeaker.getInstance().getLastSpoken());

        // Type 1 is an audit notice: result 0 saves audit state "4" and result 1 saves "3".
        push("NOTIFICATION_RECEIVED", 1, 0, null);
        assertEquals("4", SPUtils.getStringData(RuntimeEnvironment.getApplication(), SPUtils.isAudit));
        push("NOTIFICATION_RECEIVED", 1, 1, null);
        assertEquals("3", SPUtils.getStringData(RuntimeEnvironment.getApplication(), SPUtils.isAudit));

        push("NOTIFICATION_OPENED", 0, 0, null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from a receiver, not an activity, which on Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Home built from the opened intent must load normally with the logged-in shop.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        idle();
        assertEquals("悦途洗车店", text(main, R.id.shopName));
    }

    // ---- one-click payments ----

    @Test
    public void oneClickPayRecordsWithTotalsPagingErrorAndEmptyStates() throws Exception {
        loginSeedShop();
        // Eight older payments bring the list past one page of 10, so load-more has something to
        // fetch.
        addOldPayments(8);
        MainActivity main = home();
        main.findViewById(R.id.orders_tv).performClick();
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        ViewGroup tabs = orders.findViewById(R.id.viewpagerindicator);
        assertEquals("一键付款", ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(0).performClick();
        assertEquals(0, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        View page = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneClickPayFragment) page = f.getView();
        }
        LRecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list) == 10);
        // Position 1 is the first data row, because position 0 is the list's refresh header.
        assertEquals(LocalDate.now() + " 14:05", rowText(list, 1, R.id.tv_time));
        assertEquals("到账时间：" + LocalDate.now() + " 14:05", rowText(list, 1, R.id.tv_no));
        // This list formats amounts with one decimal and a full-width ¥ sign, unlike the account
        // book.
        assertEquals("￥30.0", rowText(list, 1, R.id.tv_price));
        assertEquals("优惠劵：-￥5.0", rowText(list, 1, R.id.tv_youhui));
        assertEquals("累计收款金额￥188.0,收款笔数3笔", rowText(list, 1, R.id.tv_huizong));

        // load-more while the network is down: the error footer, whose click loads again
        loadMoreOfflineThenRetry(list);
        // After retrying, a second page has been appended.
        waitUntil(() -> rows(list) > 10);
        // All payments appear once each, newest first, across both pages.
        assertEquals(paymentTimes(), column(list, R.id.tv_time));

        synchronized (server.store()) {
            server.store().payments.clear();
        }
        list.scrollToPosition(0);
        idle();
        pull(list);
        // After the payments are cleared, a refresh hides the list and shows the empty state
        // instead.
        waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals("暂无数据", ((TextView) page.findViewById(R.id.progress_state_title)).getText().toString());
        assertEquals(0, rows(list));
    }

    // ---- rules ----

    @Test
    public void writeOffRefusalsShowTheServersReasonAndLeaveTheOrder() throws Exception {
        loginSeedShop();
        // An order in shop "2" with a well-formed sign. The logged-in shop "1" is told it does not
        // exist.
        Store.Order other = new Store.Order();
        other.orderId = "2001";
        other.shopId = "2";
        other.status = "2";
        other.sign = "abcd1234";
        synchronized (server.store()) {
            server.store().orders.add(other);
        }
        GatherActivity gather = gather();
        // Each row is order id, sign and the expected toast: an unknown id, a sign that belongs to
        // another order, an unpaid order, one already written off, and another shop's order.
        String[][] cases = {
                {"9999", "a1b2c3d4", "订单不存在"},
                {"1003", "e5f6a7b8", "订单校验失败，请让顾客刷新二维码"},
                {"1001", "", "该订单尚未付款"},
                {"1007", "b7c8d9e0", "该订单已核销"},
                {"2001", "abcd1234", "订单不存在"}};
        for (String[] c : cases) {
            // The status is read before the scan and compared after it, so every refusal leaves
            // the order untouched. A missing order reads null both times.
            String before = status(c[0]);
            assertEquals(c[0], c[2], scan(gather, order(Integer.parseInt(c[0]), c[1])));
            assertEquals(c[0], before, status(c[0]));
        }
    }

    @Test
    public void voiceReadsPaymentAmountsInChinese() throws Exception {
        // Each row is an amount and its spoken tokens between "success" and "yuan". A leading ten
        // is said as "ten" alone ("10"), but "2 ten" is used otherwise ("20.5"). A run of zeros
        // inside the number is said once ("101" gives "1 hundred 0 1"). Trailing zeros are dropped
        // ("1010" ends in "1 ten").
        String[][] cases = {
                {"0.5", "0 dot 5"}, {"10", "ten"}, {"12.05", "ten 2 dot 0 5"}, {"100000", "ten ten_thousand"},
                {"101", "1 hundred 0 1"}, {"1010", "1 thousand 0 1 ten"}, {"0", "0"},
                {"20.5", "2 ten dot 5"}, {"100010", "ten ten_thousand 0 1 ten"}, {"10001000", "1 thousand ten_thousand 1 thousand"},
                {"300000001", "3 hundred_million 0 1"}, {"2005.6", "2 thousand 0 5 dot 6"}};
        for (String[] c : cases) {
            push("NOTIFICATION_RECEIVED", 2, 1, c[0]);
            assertEquals(c[0], "success " + c[1] + " yuan", String.join(" ", VoiceSpeaker.getInstance().getLastSpoken()));
        }
    }

    @Test
    public void receiptQrCarriesShopAmountAndRemark() throws Exception {
        loginSeedShop();
        GatherActivity gather = gather();
        // typed amount, remark -> QR content (null: refused, the QR stays)
        String[][] cases = {
                {".5", "洗车", "{\"shopId\":1,\"amount\":\"0.50\",\"remark\":\"洗车\"}"},
                {"012.345", "打蜡 \"全车\"", "{\"shopId\":1,\"amount\":\"12.34\",\"remark\":\"打蜡 \\\"全车\\\"\"}"},
                {"0", "免单", null}};
        // shown tracks the content the QR must hold, which changes only when a value is accepted.
        String shown = qr(gather);
        for (String[] c : cases) {
            gather.findViewById(R.id.ga_setmoney).performClick();
            Intent request = shadowOf(gather).peekNextStartedActivity();
            SetupCountActivity setup = next(gather, SetupCountActivity.class);
            ((TextView) setup.findViewById(R.id.su_inputvalue)).setText(c[0]);
            ((TextView) setup.findViewById(R.id.su_remark)).setText(c[1]);
            int toasts = ShadowToast.shownToastCount();
            setup.findViewById(R.id.su_sure).performClick();
            // Waits for either outcome: the screen finishing, or a new refusal toast.
            waitUntil(() -> setup.isFinishing() || ShadowToast.shownToastCount() > toasts);
            if (c[2] == null) {
                assertFalse(setup.isFinishing());
                assertEquals("请输入正确的收款金额", ShadowToast.getTextOfLatestToast());
            } else {
                // The accepted result is passed back with whatever code the amount screen set.
                shadowOf(gather).receiveResult(request, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
                shown = c[2];
            }
            assertEquals(c[0], shown, qr(gather));
        }
    }

    // ---- helpers ----

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Gather, opened from the home screen's 收款 shortcut. */
    private GatherActivity gather() {
        // Camera permission is granted before Gather opens, so its scan button goes straight to
        // the scanner.
        grant(Manifest.permission.CAMERA);
        MainActivity main = home();
        main.findViewById(R.id.receiver_tv).performClick();
        return next(main, GatherActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click is matched to the
        // intent it started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The app's rows in the list (without the list's own header, header views and footer). */
    private static int rows(LRecyclerView list) {
        // Counts the inner adapter, so the wrapper's refresh header, header views and footer are
        // not included.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The text of the view with this id in the row at this position. */
    private static String rowText(LRecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Returns "" when the row is not laid out (off-screen or not yet bound), so waitUntil can
        // poll it without failing.
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static String order(int orderId, String sign) {
        // The order id is written as a JSON string, and the timestamp is fixed.
        return "{\"orderId\":\"" + orderId + "\",\"sign\":\"" + sign + "\",\"timestamp\":1700000000000}";
    }

    private String status(String orderId) {
        synchronized (server.store()) {
            Store.Order o = server.store().order(orderId);
            return o == null ? null : o.status;
        }
    }

    /**
     * The scanner the caller just opened (type "gather", request 103) reads the text and hands its
     * result (code 33, result_type 1, result_string) back to the caller.
     */
    private static void scanned(Activity caller, String text) {
        // The request is peeked first, so the same intent can be passed to receiveResult at the
        // end.
        Intent request = shadowOf(caller).peekNextStartedActivity();
        assertEquals(103, shadowOf(caller).getNextStartedActivityForResult().requestCode);
        OrderWriteoffActivity scanner = next(caller, OrderWriteoffActivity.class);
        assertEquals("gather", request.getStringExtra("type"));
        idle();
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).decode(text);
        assertTrue(scanner.isFinishing());
        assertEquals(33, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(CodeUtils.RESULT_SUCCESS, result.getIntExtra(CodeUtils.RESULT_TYPE, 0));
        assertEquals(text, result.getStringExtra(CodeUtils.RESULT_STRING));
        // Delivers the scanner's result to the caller's onActivityResult, since Robolectric does
        // not do this on its own.
        shadowOf(caller).receiveResult(request, 33, result);
    }

    /** Scans the text from Gather's 订单核销 and returns the toast that follows. */
    private static String scan(GatherActivity gather, String text) throws Exception {
        gather.findViewById(R.id.ga_ordercancle).performClick();
        int toasts = ShadowToast.shownToastCount();
        scanned(gather, text);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the QR code that Gather shows. */
    private static String qr(GatherActivity gather) throws Exception {
        // Reads the displayed bitmap's pixels and decodes them as a QR code. The UTF-8 hint lets
        // Chinese remarks come back intact.
        Bitmap b = ((BitmapDrawable) ((ImageView) gather.findViewById(R.id.ga_qrcodeiv)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))), hints).getText();
    }

    private static Store.Payment payment(String id, String userId, double amount, java.time.LocalDateTime time) {
        Store.Payment p = new Store.Payment();
        p.id = id;
        p.shopId = "1";
        p.userId = userId;
        p.amount = amount;
        p.time = time;
        return p;
    }

    /** Every payment's time, newest first, as the lists show it. */
    private List<String> paymentTimes() {
        List<String> out = new ArrayList<>();
        synchronized (server.store()) {
            // Sorts times newest first and prints them as date, a space, and LocalTime's text,
            // which leaves out zero seconds, for example "14:05".
            server.store().payments.stream().map(p -> p.time).sorted(Comparator.reverseOrder())
                    .forEach(t -> out.add(t.toLocalDate() + " " + t.toLocalTime()));
        }
        return out;
    }

    /** n more payments, one a day from 10 days ago back, all older than the seed's. */
    private void addOldPayments(int n) {
        synchronized (server.store()) {
            for (int i = 0; i < n; i++) {
                // Ids are "5" followed by the index. Amounts are 20 plus the index, and each
                // payment is at 10:00, 10 + i days ago.
                server.store().payments.add(payment("5" + i, "107", 20 + i, LocalDate.now().minusDays(10 + i).atTime(10, 0)));
            }
        }
    }

    /** The push service's broadcast; a NOTIFICATION_RECEIVED carries {notificationType, result, amount}. */
    private static void push(String action, int type, int result, String amount) {
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        // The category and the app's own package are set so the broadcast reaches only this app's
        // receiver.
        intent.addCategory("cn.com.quanelix");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (action.equals("NOTIFICATION_RECEIVED")) {
            // The amount is added only when non-null, and is inserted raw as a JSON number. For
            // example, 2, 1, "12.05" gives {"notificationType":2,"result":1,"amount":12.05}.
            String content = "{\"notificationType\":" + type + ",\"result\":" + result
                    + (amount != null ? ",\"amount\":" + amount : "") + "}";
            // The content JSON is quoted into a string value inside the extras JSON.
            intent.putExtra("cn.jpush.android.EXTRA", "{\"androidNotification extras key\":" + org.json.JSONObject.quote(content) + "}");
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Drains the main looper, so the receiver has finished, including any speech or saved
        // state, before the caller asserts.
        idle();
    }
}
