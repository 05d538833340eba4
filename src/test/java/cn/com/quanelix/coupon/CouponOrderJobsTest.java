/*
 * Drives the shop's coupon and order screens end to end under Robolectric, reaching them from
 * PersonalCenter as a user would and checking rows against the records in server.store(). Tests
 * seed or change that store inside synchronized blocks before a screen opens. Lists fill from
 * server replies, so the tests poll with waitUntil. Coupon screens are started through
 * couponScreen, which records their controllers so closeAll can destroy them after each test;
 * order screens are reached with next and are not recorded. The static helpers that find pager
 * pages, lists, rows and texts are shared with CouponOrderRulesTest, and inner comes from
 * CustomerChatTest.
 */
package cn.com.quanelix.coupon;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.ui.activity.AddVoucherActivity;
import cn.com.quanelix.ui.activity.MyCouponActivity;
import cn.com.quanelix.ui.activity.MyOrderActivity;
import cn.com.quanelix.ui.activity.OrderDetailActivity;
import cn.com.quanelix.ui.activity.PersonalCenter;
import cn.com.quanelix.widget.MyDialog;
import stubserver.Store;

import static cn.com.quanelix.customer.CustomerChatTest.inner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coupons (tabs, add/edit, delete) and reservation orders (lists, detail, calls).
 */
@Config(qualifiers = "h3000dp")
public class CouponOrderJobsTest extends AppTestBase {

    /**
     * Each tab title carries its period's count, so the seeded coupons split 2, 3 and 2 across the
     * three tabs, and each list is compared by its price column in display order.
     */
    @Test
    public void couponTabsShowCountsAndLists() throws Exception {
        MyCouponActivity coupons = openCoupons();
        waitUntil(() -> tabs(coupons).equals(Arrays.asList("未开始(2)", "已开始(3)", "已过期(2)")));
        waitUntil(() -> texts(couponList(coupons, 0), R.id.tv_price).equals(Arrays.asList("20", "10")));
        waitUntil(() -> texts(couponList(coupons, 1), R.id.tv_price).equals(Arrays.asList("30", "5", "15")));
        waitUntil(() -> texts(couponList(coupons, 2), R.id.tv_price).equals(Arrays.asList("8", "10")));
        // Row 1 of the running tab is coupon 3 of shop 1, so its publish line is checked against
        // that record's creation time.
        View row = rows(couponList(coupons, 1)).get(1);
        assertEquals("悦途洗车店", text(row, R.id.tv_name));
        assertEquals("满50可使用", text(row, R.id.tv_mang));
        assertEquals("已领12份/共100份", text(row, R.id.tv_num));
        assertEquals("发布时间：" + Store.time(server.store().coupon("1", "3").createTime), text(row, R.id.tv_time));
        // Ended coupons are greyed.
        View ended = rows(couponList(coupons, 2)).get(0);
        // The casts require each row background to be a plain ColorDrawable; an ended row and a
        // running row must differ in colour.
        assertEquals(0xFFDDDDDD, ((ColorDrawable) ended.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row.getBackground()).getColor());

        // The form reached from the list's action button starts blank, unlike the edit path in
        // editCouponSavesAndListReloads, which fills it from the chosen coupon.
        coupons.findViewById(R.id.ab_right).performClick();
        AddVoucherActivity add = next(coupons, AddVoucherActivity.class);
        assertEquals("", ((EditText) add.findViewById(R.id.et_price)).getText().toString());
    }

    /**
     * The shorter screen lays out fewer rows, so later pages are reached by scrolling instead of
     * showing every row at once.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void addedCouponShowsFirstAndPagingShowsEveryCouponOnce() throws Exception {
        // Ten more running coupons, older than the seed's: 13 in the tab, newest first.
        List<String> all = new ArrayList<>(Arrays.asList("60", "30", "5", "15"));
        // Every multi-step store access in these tests happens while holding the store's monitor.
        synchronized (server.store()) {
            for (int i = 0; i < 10; i++) {
                // Ids 20 to 29 take 40 to 49 off, run from today for nine days and were created 30
                // to 39 days ago, so they list after the seed's running coupons and in the order
                // they are added.
                server.store().coupons.add(coupon("" + (20 + i), 40 + i, LocalDate.now(), LocalDate.now().plusDays(9),
                        LocalDate.now().minusDays(30 + i).atStartOfDay()));
                all.add("" + (40 + i));
            }
        }
        MyCouponActivity coupons = openCoupons();
        LRecyclerView running = couponList(coupons, 1);
        // The first page holds ten rows: 30, 5 and 15, then 40 to 46.
        waitUntil(() -> inner(running) == 10);
        // A failed pull ends and keeps the rows shown; a failed load-more's retry adds the rest.
        pullOffline(running);
        loadMoreOfflineThenRetry(running);
        waitUntil(() -> inner(running) == 13);
        // all.subList(1, 14) leaves out the 60 that is not yet added: 30, 5, 15 and 40 to 49,
        // thirteen prices with none repeated or missing.
        assertEquals(all.subList(1, 14), column(running, R.id.tv_price));
        // Back at the top, so the new coupon is in view once the reload puts it first.
        running.scrollToPosition(0);

        coupons.findViewById(R.id.ab_right).performClick();
        AddVoucherActivity add = next(coupons, AddVoucherActivity.class);
        ((EditText) add.findViewById(R.id.et_price)).setText("60");
        ((EditText) add.findViewById(R.id.et_num)).setText("5");
        // A year offset of 0 keeps the start picker's initial year, and 1 moves the end a year
        // later, so the end falls after the start.
        pick(add, R.id.rl_start_time, 0);
        pick(add, R.id.rl_end_time, 1);
        ((EditText) add.findViewById(R.id.et_full)).setText("600");
        add.findViewById(R.id.tv_putlish).performClick();
        // The form finishes only after the server accepts the publish.
        waitUntil(add::isFinishing);
        // The tab reloads by the event with the new coupon first; scrolling to the end loads the rest.
        waitUntil(() -> texts(running, R.id.tv_price).indexOf("60") == 0);
        // After the reload only the first page is loaded; scrolling to the last adapter position,
        // the footer, asks for the next one.
        running.scrollToPosition(running.getAdapter().getItemCount() - 1);
        waitUntil(() -> inner(running) == 14);
        // All fourteen now show: the new 60 first, then the other thirteen in the same order as
        // before.
        assertEquals(all, column(running, R.id.tv_price));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void allOrdersPageThroughEveryOrderOnce() throws Exception {
        // Tab 0 of the inner pager is the list for every status, and its first page shows ten of
        // the twelve orders.
        LRecyclerView all = orderList(openOrders(R.id.rl_all), 0);
        waitUntil(() -> inner(all) == 10);
        // allRows pages through the list collecting status texts and must return twelve entries;
        // statuses repeat, so only the count is checked.
        assertEquals(12, allRows(all, 12, R.id.tv_stype).size());
    }

    @Test
    public void editCouponSavesAndListReloads() throws Exception {
        MyCouponActivity coupons = openCoupons();
        LRecyclerView running = couponList(coupons, 1);
        waitUntil(() -> texts(running, R.id.tv_price).equals(Arrays.asList("30", "5", "15")));
        // Row 2 of the running tab is coupon 4, priced 15, the record read back from the store at
        // the end.
        rows(running).get(2).findViewById(R.id.img_edit).performClick();
        AddVoucherActivity edit = next(coupons, AddVoucherActivity.class);
        EditText price = edit.findViewById(R.id.et_price), num = edit.findViewById(R.id.et_num);
        TextView total = edit.findViewById(R.id.tv_price), end = edit.findViewById(R.id.tv_end_time);
        // The form fills from a server reply, so the content field is waited on before the other
        // fields are read.
        waitUntil(() -> "保养优惠".equals(((EditText) edit.findViewById(R.id.et_content)).getText().toString()));
        LocalDate today = LocalDate.now();
        assertEquals("15", price.getText().toString());
        assertEquals("40", num.getText().toString());
        assertEquals("150", ((EditText) edit.findViewById(R.id.et_full)).getText().toString());
        assertEquals(today.minusDays(20).toString(), ((TextView) edit.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals(today.plusDays(10).toString(), end.getText().toString());
        // The total is amount times count: 15 × 40 = 600.00.
        assertEquals("600.00", total.getText().toString());

        num.setText("60");
        // The total updates as the count changes: 15 × 60 = 900.00.
        assertEquals("900.00", total.getText().toString());
        // The end picker opens at the start day; one year on is picked.
        edit.findViewById(R.id.rl_end_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = picker.findViewById(R.id.time_picker_year);
        // The year wheel's minimum is the start's year, so no earlier year can be picked for the
        // end.
        assertEquals(today.minusDays(20).getYear(), year.getMinValue());
        year.setValue(year.getValue() + 1);
        picker.findViewById(R.id.time_picker_submit).performClick();
        // The start was today minus 20 days, and one year later is the expected end.
        LocalDate newEnd = today.minusDays(20).plusYears(1);
        assertEquals(newEnd.toString(), end.getText().toString());

        edit.findViewById(R.id.tv_putlish).performClick();
        waitUntil(edit::isFinishing);
        // The toast shows the success text from the server's reply.
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            Store.Coupon c = server.store().coupon("1", "4");
            // The edit changed the count and the end date and kept the 15 amount.
            assertEquals(60, c.sendNum);
            assertEquals(newEnd, c.end);
            assertEquals(15.0, c.derateAmount, 0);
        }
        // The list reloads by the event and shows the new count on the edited coupon.
        waitUntil(() -> texts(running, R.id.tv_num).contains("已领8份/共60份"));
    }

    @Test
    public void deleteCouponAfterConfirm() throws Exception {
        MyCouponActivity coupons = openCoupons();
        LRecyclerView running = couponList(coupons, 1);
        waitUntil(() -> texts(running, R.id.tv_price).equals(Arrays.asList("30", "5", "15")));
        // Row 1 is coupon 3, the one with 12 of 100 received.
        rows(running).get(1).findViewById(R.id.img_del).performClick();
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该优惠劵？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // btn_left cancels: the dialog closes and coupon 3 stays in the store.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(server.store().coupon("1", "3"));

        // The second press must show the same dialog again, because btn_right is clicked on the
        // reference kept from the first press.
        rows(running).get(1).findViewById(R.id.img_del).performClick();
        dialog.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            assertNull(server.store().coupon("1", "3"));
        }
        // The deleted coupon's row is gone, while coupon 4's received-of-total line is still
        // listed.
        waitUntil(() -> !texts(running, R.id.tv_num).contains("已领12份/共100份")
                && texts(running, R.id.tv_num).contains("已领8份/共40份"));
    }

    @Test
    public void ordersOpenOnChosenTabAndCallTheCustomer() throws Exception {
        // An empty string, not null, is the phone value the screen must treat as having no number.
        synchronized (server.store()) {
            server.store().customer("1", "104").phone = "";
        }
        MyOrderActivity orders = openOrders(R.id.rl_service);
        // rl_service opens the orders screen on outer page 1 and inner page 2, the to-serve list.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(2, innerPager(orders).getCurrentItem());
        LRecyclerView toServe = orderList(orders, 2);
        waitUntil(() -> texts(toServe, R.id.tv_stype).equals(Arrays.asList("待服务", "待服务", "待服务", "待服务")));
        View first = rows(toServe).get(0);
        // The first row shows its discount as a negative amount, then the total to pay.
        assertEquals("-￥10.00", text(first, R.id.tv_discount_price));
        assertEquals("￥148.00", text(first, R.id.tv_to_price));
        // ll_order_good holds one child view per order line, two for this order.
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.ll_order_good)).getChildCount());

        // 1004's customer has no phone.
        rows(toServe).get(1).findViewById(R.id.tv_contact).performClick();
        // The toast is posted, so the main looper runs before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有该买家电话", ShadowToast.getTextOfLatestToast());
        // With no number the screen starts nothing.
        assertNull(shadowOf(orders).getNextStartedActivity());

        // Reset so that the final null check sees only toasts from the call path.
        ShadowToast.reset();
        first.findViewById(R.id.tv_contact).performClick();
        // Without the permission the screen asks for CALL_PHONE, which Robolectric records as a
        // started permission-request activity.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(orders).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(orders).getNextStartedActivity().getAction());
        grant(Manifest.permission.CALL_PHONE);
        // The result is delivered by hand with request code 1, as the system would after a grant;
        // the screen then starts ACTION_CALL with the customer's tel: URI.
        orders.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        // The granted path shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailFromListAndServer() throws Exception {
        // rl_evaluate opens the orders screen on inner tab 3, the to-comment list.
        MyOrderActivity orders = openOrders(R.id.rl_evaluate);
        LRecyclerView toComment = orderList(orders, 3);
        waitUntil(() -> rows(toComment).size() == 3);
        // Row 2's card opens its detail, for order 1009, which is then checked against the store.
        rows(toComment).get(2).findViewById(R.id.ll_my_order).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        assertEquals("待评价", text(detail, R.id.tv_type));
        assertEquals("￥128.00", text(detail, R.id.tv_price));
        assertEquals("-￥10.00", text(detail, R.id.tv_discount_price));
        // 128.00 less the 10.00 discount gives 118.00.
        assertEquals("￥118.00", text(detail, R.id.tv_to_price));
        assertEquals("13900000009", text(detail, R.id.tv_phone2));
        View good = ((ViewGroup) detail.findViewById(R.id.ll_order_good)).getChildAt(0);
        assertEquals("全车打蜡", text(good, R.id.tv_name));
        assertEquals("x 1", text(good, R.id.tv_num));
        Store.Order o = server.store().order("1009");
        // For this status both the pay time row and the service time row are shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_com_time).getVisibility());
        assertEquals(Store.time(o.payTime), text(detail, R.id.tv_pay_time2));
        assertEquals(Store.time(o.serviceTime), text(detail, R.id.tv_com_time2));
        // The order number appears only later, so it is waited for; the name and creation time are
        // read after that wait.
        waitUntil(() -> "YT20001009".equals(text(detail, R.id.tv_no)));
        assertEquals("吴敏", text(detail, R.id.tv_name));
        assertEquals(Store.time(o.createTime), text(detail, R.id.tv_time));

        // With the permission granted beforehand, the phone button starts the call with no
        // request.
        grant(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.img_phone).performClick();
        assertEquals("tel:13900000009", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    // ---- screens ----

    /** Coupon screens leave the app's EventBus only when destroyed. */
    static final List<ActivityController<MyCouponActivity>> couponScreens = new ArrayList<>();

    @After
    public void closeCouponScreens() {
        closeAll();
    }

    static void closeAll() {
        // Each controller is taken through pause, stop and destroy in that order, and the static
        // list is then cleared so the next test, in either coupon test class, starts with none.
        for (ActivityController<MyCouponActivity> c : couponScreens) c.pause().stop().destroy();
        couponScreens.clear();
    }

    /** Starts the coupon screen with the intent given, keeping it to destroy after the test. */
    static MyCouponActivity couponScreen(Intent intent) {
        // setup() brings the screen to resumed and visible before it is returned.
        ActivityController<MyCouponActivity> c = Robolectric.buildActivity(MyCouponActivity.class, intent).setup();
        couponScreens.add(c);
        return c.get();
    }

    private MyCouponActivity openCoupons() {
        loginSeedShop();
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        center.findViewById(R.id.ll_2).performClick();
        // Under Robolectric the click only records the intent, so the intent is checked to target
        // MyCouponActivity and then launched through couponScreen, which keeps it for closing.
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), intent.getComponent().getClassName());
        return couponScreen(intent);
    }

    private MyOrderActivity openOrders(int entry) {
        loginSeedShop();
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        center.findViewById(entry).performClick();
        // Orders screens are opened through next and are not added to couponScreens.
        return next(center, MyOrderActivity.class);
    }

    /** Opens a date picker, moves it on by the given years and confirms. */
    static void pick(AddVoucherActivity a, int row, int years) {
        a.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = picker.findViewById(R.id.time_picker_year);
        // years may be 0, which confirms the wheel's initial year unchanged.
        year.setValue(year.getValue() + years);
        picker.findViewById(R.id.time_picker_submit).performClick();
    }

    /** A coupon of shop 1 worth amount off 100, ten to send. */
    public static Store.Coupon coupon(String id, double amount, LocalDate start, LocalDate end, LocalDateTime created) {
        Store.Coupon c = new Store.Coupon();
        c.couponId = id;
        c.shopId = "1";
        c.derateAmount = amount;
        c.conditionAmount = 100;
        c.sendNum = 10;
        c.start = start;
        c.end = end;
        c.createTime = created;
        return c;
    }

    static List<String> tabs(MyCouponActivity a) {
        // Each indicator child must be a TextView; its title includes the tab's count in brackets.
        ViewGroup indicator = a.findViewById(R.id.viewpagerindicator);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < indicator.getChildCount(); i++) out.add(((TextView) indicator.getChildAt(i)).getText().toString());
        return out;
    }

    static Fragment page(ViewPager pager, int i) {
        // getView() is read from the result, so this relies on getItem returning the page already
        // attached rather than a new fragment.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    static LRecyclerView couponList(MyCouponActivity a, int tab) {
        return page(a.findViewById(R.id.viewpager), tab).getView().findViewById(R.id.recyclerView);
    }

    static ViewPager innerPager(MyOrderActivity a) {
        // Outer page 1 holds a nested ViewPager of order lists.
        return page(a.findViewById(R.id.viewpager), 1).getView().findViewById(R.id.viewpager);
    }

    static LRecyclerView orderList(MyOrderActivity a, int tab) {
        return page(innerPager(a), tab).getView().findViewById(R.id.recyclerView);
    }

    /** The laid-out rows of the app's adapter (the list's header and footer left out). */
    static List<View> rows(LRecyclerView list) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so only rows
        // in sight are returned; the class's tall h3000dp screen keeps short lists whole.
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // isInnerItem leaves out the header and footer positions.
            if (adapter.isInnerItem(i) && h != null) out.add(h.itemView);
        }
        return out;
    }

    static List<String> texts(LRecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only rows already laid out are read, unlike CustomerChatTest.texts, which scrolls each
        // row into view.
        for (View row : rows(list)) out.add(text(row, id));
        return out;
    }

    static String text(View parent, int id) {
        // The view must exist and be a TextView, or this throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
