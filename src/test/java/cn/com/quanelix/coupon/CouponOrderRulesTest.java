/*
 * Checks the rules behind the coupon and order screens with tables of cases. It covers which
 * period tab a coupon falls in by its start and end against today, how AddVoucherActivity computes
 * its total, and the fixed order of its field checks before the server's own check. It also checks
 * which statuses each order tab lists and which time rows the detail shows. Each test signs in the
 * seed shop and reuses CouponOrderJobsTest's helpers, including its tracked coupon screens, which
 * the @After method destroys.
 */
package cn.com.quanelix.coupon;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.ui.activity.AddVoucherActivity;
import cn.com.quanelix.ui.activity.MyCouponActivity;
import cn.com.quanelix.ui.activity.MyOrderActivity;
import cn.com.quanelix.ui.activity.OrderDetailActivity;
import stubserver.Store;

import static cn.com.quanelix.coupon.CouponOrderJobsTest.coupon;
import static cn.com.quanelix.coupon.CouponOrderJobsTest.couponList;
import static cn.com.quanelix.coupon.CouponOrderJobsTest.orderList;
import static cn.com.quanelix.coupon.CouponOrderJobsTest.pick;
import static cn.com.quanelix.coupon.CouponOrderJobsTest.rows;
import static cn.com.quanelix.coupon.CouponOrderJobsTest.tabs;
import static cn.com.quanelix.coupon.CouponOrderJobsTest.text;
import static cn.com.quanelix.coupon.CouponOrderJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the coupon and order screens: coupon periods by date, AddVoucher's checks and total, the order
 * status filters and the detail rows they lead to.
 */
@Config(qualifiers = "h3000dp")
public class CouponOrderRulesTest extends AppTestBase {

    @Test
    public void couponPeriodFollowsTodayAgainstStartAndEnd() throws Exception {
        LocalDate today = LocalDate.now();
        // {start, end} offsets from today; the tab each belongs to.
        int[][] cases = {{1, 9}, {0, 0}, {-9, 0}, {0, 9}, {-9, -1}, {30, 60}};
        // A start after today gives tab 1 (not started); a start on or before today with an end on
        // or after today gives tab 2; an end before today gives tab 3. {0, 0} and {-9, 0} both
        // count as started, so both bounds are inclusive.
        String[] expect = {"1", "2", "2", "2", "3", "1"};
        synchronized (server.store()) {
            List<Store.Coupon> all = server.store().coupons;
            // The seed's coupons are removed, so only these six decide the counts 2, 3 and 1.
            all.clear();
            for (int i = 0; i < cases.length; i++) {
                // Case i gets id and amount i + 1, so the price column names the case; its
                // creation is i hours before midnight, making case 1 the newest and the list order
                // follow i.
                all.add(coupon("" + (i + 1), i + 1, today.plusDays(cases[i][0]), today.plusDays(cases[i][1]), today.atStartOfDay().minusHours(i)));
            }
        }
        loginSeedShop();
        // Opened directly with an intent rather than from PersonalCenter, but still recorded for
        // closing.
        MyCouponActivity a = CouponOrderJobsTest.couponScreen(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        waitUntil(() -> tabs(a).equals(Arrays.asList("未开始(2)", "已开始(3)", "已过期(1)")));
        for (int tab = 1; tab <= 3; tab++) {
            List<String> want = new ArrayList<>();
            // For example, tab 1 wants 1 then 6, and tab 3 wants only 5.
            for (int i = 0; i < cases.length; i++) if (expect[i].equals("" + tab)) want.add("" + (i + 1));
            LRecyclerView list = couponList(a, tab - 1);
            waitUntil(() -> texts(list, R.id.tv_price).equals(want));
        }
    }

    @Test
    public void addVoucherChecksTotalAndDateOrder() throws Exception {
        loginSeedShop();
        // Started with no extras, as for a new coupon.
        AddVoucherActivity a = Robolectric.buildActivity(AddVoucherActivity.class).setup().get();
        EditText price = a.findViewById(R.id.et_price), num = a.findViewById(R.id.et_num), full = a.findViewById(R.id.et_full);
        TextView total = a.findViewById(R.id.tv_price), start = a.findViewById(R.id.tv_start_time), end = a.findViewById(R.id.tv_end_time);

        // amount, count -> total (a cleared field keeps the last total).
        String[][] totals = {{"12.5", "4", "50.00"}, {"0.1", "3", "0.30"}, {"19.99", "3", "59.97"}, {"", "3", "59.97"}, {"8", "", "59.97"}};
        for (String[] t : totals) {
            // The count is set before the amount, so each assertion reads the total after the
            // amount changes: 12.5 × 4 = 50.00, and 0.1 × 3 = 0.30 with two decimals.
            num.setText(t[1]);
            price.setText(t[0]);
            // A blank amount or count leaves the previous 59.97 in place rather than clearing it.
            assertEquals(t[0] + "×" + t[1], t[2], total.getText().toString());
        }

        // The end picker needs a start first.
        a.findViewById(R.id.rl_end_time).performClick();
        // The toast is posted, so the looper is idled before reading it.
        idle();
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", end.getText().toString());

        // The five checks, in order: each filled field moves on to the next message.
        price.setText("");
        // Both fields are emptied so the walk through the checks starts with nothing filled.
        num.setText("");
        String[] messages = {"请填写抵用卷金额", "请填写发放数量", "请选择开始时间", "请选择结束时间", "请填写满用额度"};
        Runnable[] fill = {
                () -> price.setText("20"),
                () -> num.setText("5"),
                () -> pick(a, R.id.rl_start_time, 0),
                () -> pick(a, R.id.rl_end_time, 1),
                () -> full.setText("10")};
        // Each press shows only the first failing check; filling that field makes the next press
        // show the next message.
        for (int i = 0; i < messages.length; i++) {
            a.findViewById(R.id.tv_putlish).performClick();
            idle();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), start.getText().toString());
        assertEquals(today.plusYears(1).toString(), end.getText().toString());
        // 20 × 5 = 100.00.
        assertEquals("100.00", total.getText().toString());

        // The server refuses an amount above the threshold; the screen stays.
        int before = server.store().coupons.size();
        // An amount of 20 with a threshold of 10 passes the screen's own checks, and the server's
        // reply refuses it.
        a.findViewById(R.id.tv_putlish).performClick();
        waitUntil(() -> "抵用金额不能大于满用额度".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish leaves the form open for correction.
        assertFalse(a.isFinishing());

        // Raising the threshold to 200, above the 20 amount, lets the same form publish.
        full.setText("200");
        a.findViewById(R.id.tv_putlish).performClick();
        waitUntil(a::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            List<Store.Coupon> all = server.store().coupons;
            assertEquals(before + 1, all.size());
            // The new coupon is expected at the end of the store's list.
            Store.Coupon c = all.get(all.size() - 1);
            assertEquals(20.0, c.derateAmount, 0);
            assertEquals(200.0, c.conditionAmount, 0);
            assertEquals(5, c.sendNum);
            assertEquals(today, c.start);
            assertEquals(today.plusYears(1), c.end);
        }
    }

    @Test
    public void orderTabsFilterByStatusAndDetailShowsRowsByStatus() throws Exception {
        loginSeedShop();
        // Started directly with stype "0"; orderList reaches each inner tab whichever one is
        // current.
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("stype", "0")).setup().get();
        // Per tab: its statuses, its row count, the row opened, that order's status, and whether
        // the detail shows the pay and the service time rows.
        Object[][] tabs = {
                {Arrays.asList("待付款", "待服务", "待评价", "已完成"), 10, 7, "已完成", false, false},
                {Arrays.asList("待付款"), 2, 0, "待付款", false, false},
                {Arrays.asList("待服务"), 4, 0, "待服务", true, false},
                {Arrays.asList("待评价"), 3, 0, "待评价", true, true}};
        for (int tab = 0; tab < 4; tab++) {
            Object[] t = tabs[tab];
            LRecyclerView list = orderList(a, tab);
            // Tab 0 shows 10 rows, its first page, so row 7 lies within it.
            waitUntil(() -> rows(list).size() == (int) t[1]);
            List<String> statuses = texts(list, R.id.tv_stype);
            // containsAll in both directions compares the lists as sets: every shown status is
            // allowed and every allowed one appears, in any order or number.
            assertTrue(tab + ": " + statuses, ((List<?>) t[0]).containsAll(statuses) && statuses.containsAll((List<?>) t[0]));

            rows(list).get((int) t[2]).findViewById(R.id.ll_my_order).performClick();
            OrderDetailActivity d = next(a, OrderDetailActivity.class);
            assertEquals(t[3], text(d, R.id.tv_type));
            // The pay time row shows for to-serve and to-comment orders and the service time row
            // only for to-comment; the unpaid order and the finished order from tab 0 show
            // neither.
            assertEquals(tab + " pay", t[4], d.findViewById(R.id.rl_pay_time).getVisibility() == View.VISIBLE);
            assertEquals(tab + " service", t[5], d.findViewById(R.id.rl_com_time).getVisibility() == View.VISIBLE);
            d.finish();
        }
    }

    @After
    public void closeCouponScreens() {
        CouponOrderJobsTest.closeAll();
    }

    /**
     * Runs every task posted to the main looper, such as pending toasts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
