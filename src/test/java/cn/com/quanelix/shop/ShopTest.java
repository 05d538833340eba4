/*
 * Robolectric tests that drive the shop owner's screens against the seeded shop "1" in the stub
 * server's store, checking both what each screen shows and what it writes back. Static helpers
 * read view text, click and type into views, and read the next intent a screen started. They also
 * answer the system file picker with generated PNG files, set the time-picker dialog, click popup
 * items and index LRecyclerView rows past their header. Most tests log in with the seeded shop,
 * build an activity, wait for loaded text, then act and read the store's fields while holding the
 * store's monitor. Some tests change the store directly and then call pause().resume() so the
 * screen reloads what changed.
 */
package cn.com.quanelix.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.API;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.ui.activity.*;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubserver.Store;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page, its edit screens, goods, verification, the web pages and the owner's profile. */
public class ShopTest extends AppTestBase {

    /**
     * Paired by index with AUDIT_SLOTS: message i is the toast expected when picture slot i is the
     * lowest-indexed slot still without a picture.
     */
    static final String[] AUDIT_CHECKS = {"请选择营业执照", "请选择法人身份证正面图片", "请选择法人身份证反面图片", "请选择身份证",
            "请选择店招图片", "请选择人+店招图片"};
    static final int[] AUDIT_SLOTS = {R.id.img_license_p, R.id.img_id1_p, R.id.img_id2_p, R.id.img_id3_p, R.id.img_shop_p, R.id.img_person_p};

    /**
     * Idles the main looper first so toasts posted by callbacks already queued have been shown
     * before the latest toast's text is read.
     */
    static String toast() {
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes either an Activity or a View as the place to search, and casts the found view to
     * TextView, which also covers EditText fields.
     */
    static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each click is followed
     * by exactly one opened() or data() call, and a later call sees the next intent rather than
     * this one.
     */
    static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String data(Activity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /** Answers the system picker that the screen opened last with n small PNG files (file:// Uris). */
    static void pick(Activity a, int n) throws IOException {
        // Takes the pending for-result request the screen made and checks that it asked for
        // content, so a screen that opened something else fails here rather than later.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        Intent data = new Intent();
        for (int i = 0; i < n; i++) {
            // Each temp file is a real PNG written by ImageIO, and the width grows with i (16, 17,
            // ...), so no two picked files are the same image.
            File f = File.createTempFile("pick", ".png");
            f.deleteOnExit();
            ImageIO.write(new BufferedImage(16 + i, 12, BufferedImage.TYPE_INT_RGB), "png", f);
            // One file goes back as the intent's data Uri. Several go back as ClipData: with n =
            // 2, the first pass creates the clip with one Uri and the second pass appends the
            // other.
            if (n == 1) data.setData(Uri.fromFile(f));
            else if (i == 0) data.setClipData(ClipData.newRawUri("", Uri.fromFile(f)));
            else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        // Delivers the result against the request's own intent so the activity can match it to the
        // request code it used.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    /**
     * Works on the most recently shown dialog, so it must be called right after the click that
     * opens the time picker; the submit click passes the chosen hour and minute back to the
     * screen.
     */
    static void pickTime(int hour, int minute) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.time_picker_hour)).setValue(hour);
        ((NumberPicker) d.findViewById(R.id.time_picker_min)).setValue(minute);
        d.findViewById(R.id.time_picker_submit).performClick();
    }

    /**
     * Clicks an item inside the latest popup window shown anywhere in the application, so the
     * click that opens the popup must come just before.
     */
    static void choose(int popupItem) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(popupItem).performClick();
    }

    /**
     * Counts the items of the wrapped inner adapter, leaving out the rows the LRecyclerViewAdapter
     * adds around them.
     */
    static int rows(RecyclerView list) {
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Row i of an LRecyclerView: its refresh header comes first. */
    static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    /**
     * Shop "1" is the shop the login seeds, so every test reads and edits this record.
     */
    Store.Shop shop() {
        return server.store().shop("1");
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The shop page as Main/PersonalCenter open it, loaded (location not yet answered: one request). */
    ActivityController<ShopDetailActivity> shopDetail() throws Exception {
        // Waits until the shop name is non-empty so callers start from a loaded page.
        ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class).setup();
        waitUntil(() -> text(c.get(), R.id.tv_shop_name).length() > 0);
        return c;
    }

    // ---- screens ----

    @Test
    public void shopPageLoadsWithLocationAndOpensEveryEntry() throws Exception {
        loginSeedShop();
        // The property supplies the device's location fix for the map library; it is cleared in
        // the finally block so later tests do not inherit it.
        System.setProperty("amap.location", "30.2845,120.13");
        try {
            ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class).setup();
            ShopDetailActivity a = c.get();
            // Loaded with "0","0" while the location permission is asked.
            waitUntil(() -> text(a, R.id.tv_long).equals("0m"));
            assertEquals(asList("悦途洗车店", "08:30-20:00", "4.6分"),
                    asList(text(a, R.id.tv_shop_name), text(a, R.id.tv_time), text(a, R.id.tv_score)));
            ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
            // The banner's first child is its ViewPager; the two pages come from the seeded banner
            // images.
            assertEquals(2, banner.getAdapter().getCount());

            // The user allows location: the fix reloads the page with the distance.
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            // The shadow only records the permission request, so the test grants the permissions
            // and then calls the result callback itself with both granted.
            grant(asked.requestedPermissions);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // The fix at latitude 30.2845 is about 0.0045 degrees north of the shop's 30.28,
            // roughly 500 m, which the reloaded page shows as the distance.
            waitUntil(() -> text(a, R.id.tv_long).equals("500m"));

            int[] ids = {R.id.tv_edit_info, R.id.rl_comment, R.id.tv_edit_notice, R.id.tv_edit_details, R.id.tv_edit_voucher,
                    R.id.tv_edit_service};
            Class<?>[] screens = {EditShopInfoActivity.class, ShopCommentActivity.class, EditShopNoticeActivity.class,
                    EditShopContentActivity.class, MyCouponActivity.class, ShopGoodsListActivity.class};
            // Each click is checked at once with opened(), which takes that click's intent off the
            // queue before the next click.
            for (int i = 0; i < ids.length; i++) {
                click(a, ids[i]);
                assertEquals(screens[i].getName(), opened(a));
            }
            click(a, R.id.img_zhaomu);
            assertEquals("会员招募", text(next(a, RecruitActivity.class), R.id.ab_title));

            // Verification by audit state.
            String form = AuthenticationActivity.class.getName(), details = AuthenticationDetailsActivity.class.getName();
            assertEquals("已认证", text(a, R.id.submit));
            click(a, R.id.submit);
            assertEquals(details, opened(a));
            // Each row is {isAudit value, button label, screen opened}: states 1 and 4 lead to the
            // form, state 2 to the details screen, like the seeded verified state checked above.
            String[][] states = {{"1", "去认证", form}, {"2", "认证中", details}, {"4", "认证失败", form}};
            for (String[] s : states) {
                synchronized (server.store()) {
                    shop().isAudit = s[0];
                }
                // Pausing and resuming makes the page request the shop again, which picks up the
                // isAudit value just written to the store.
                c.pause().resume();
                waitUntil(() -> text(a, R.id.submit).equals(s[1]));
                click(a, R.id.submit);
                assertEquals(s[2], opened(a));
            }

            // Navigation (no map app: the Baidu web marker) and the call.
            click(a, R.id.img_navigation);
            // The marker link uses the shop's stored coordinates with six decimals (30.28 becomes
            // 30.280000), not the device fix.
            assertTrue(data(a).startsWith("http://api.map.baidu.com/marker?location=30.280000,120.130000&title=商家地址"));
            // The permission is granted before the click so that the click leads to a started call
            // intent.
            grant(CALL_PHONE);
            click(a, R.id.rl_phone);
            assertEquals("tel:0571-88886666", data(a));

            click(a, R.id.tv_edit_banner);
            pick(a, 1);
            // After the upload, the banner holds only the new picture, so the page count drops
            // from 2 to 1.
            waitUntil(() -> banner.getAdapter().getCount() == 1);
            assertTrue(ShadowToast.showedToast("上传成功"));
            synchronized (server.store()) {
                assertTrue(shop().banner.matches("uploads/\\d+\\.jpg"));
            }
        } finally {
            System.clearProperty("amap.location");
        }
    }

    @Test
    public void editShopInfoPicksHoursAndSaves() throws Exception {
        loginSeedShop();
        ActivityController<ShopDetailActivity> detail = shopDetail();
        click(detail.get(), R.id.tv_edit_info);
        EditShopInfoActivity a = next(detail.get(), EditShopInfoActivity.class);
        // The form is filled from the seeded shop, with the opening hours split into start and end
        // fields.
        assertEquals(asList("悦途洗车店", "0571-88886666", "浙江省杭州市西湖区文三路398号", "08:30", "20:00"), asList(text(a, R.id.et_name),
                text(a, R.id.et_phone), text(a, R.id.et_addr), text(a, R.id.tv_start_time), text(a, R.id.tv_end_time)));
        click(a, R.id.rl_start_time);
        // Hour 9, minute 0 is stored and shown zero-padded as "09:00"; 21 and 30 become "21:30".
        pickTime(9, 0);
        click(a, R.id.rl_end_time);
        pickTime(21, 30);
        type(a, R.id.et_name, "悦途洗车店(文三路店)");
        click(a, R.id.tv_submit);
        waitUntil(a::isFinishing);
        assertEquals("编辑成功", toast());
        synchronized (server.store()) {
            assertEquals(asList("悦途洗车店(文三路店)", "09:00", "21:30"), asList(shop().name, shop().startTime, shop().endTime));
        }
        // The detail page reloads on resume and shows the saved hours joined with a dash.
        detail.pause().resume();
        waitUntil(() -> text(detail.get(), R.id.tv_time).equals("09:00-21:30"));
    }

    @Test
    public void editNoticeAndContentCountAndSave() throws Exception {
        loginSeedShop();
        ShopDetailActivity detail = shopDetail().get();
        click(detail, R.id.tv_edit_notice);
        EditShopNoticeActivity n = next(detail, EditShopNoticeActivity.class);
        assertEquals("本店每天正常营业，节假日不休息。", text(n, R.id.et_content));
        // The seeded notice is 16 characters long, so the counter reads 16 of 200.
        assertEquals("16/200", text(n, R.id.tv_content_num));
        // The string is 201 copies of one character; the counter stops at 200, so the field keeps
        // at most 200 characters.
        type(n, R.id.et_content, new String(new char[201]).replace('\0', '营'));
        assertEquals("200/200", text(n, R.id.tv_content_num));
        click(detail, R.id.tv_edit_details);
        EditShopContentActivity c = next(detail, EditShopContentActivity.class);
        assertTrue(text(c, R.id.et_content).startsWith("悦途洗车店专注汽车美容"));

        // Both editors follow the same rule: an empty text only shows a toast, and a non-empty
        // text is saved and closes the screen.
        Activity[] screens = {n, c};
        String[][] cases = {{"请输入公告内容", "国庆期间正常营业"}, {"请输入详情内容", "二十四小时自助洗车"}};
        for (int i = 0; i < 2; i++) {
            type(screens[i], R.id.et_content, "");
            click(screens[i], R.id.ab_right);
            assertEquals(cases[i][0], toast());
            type(screens[i], R.id.et_content, cases[i][1]);
            click(screens[i], R.id.ab_right);
            waitUntil(screens[i]::isFinishing);
            assertEquals("编辑成功", toast());
        }
        // The notice screen's counter now reflects the 8-character text typed in the loop.
        assertEquals("8/200", text(n, R.id.tv_content_num));
        synchronized (server.store()) {
            assertEquals(asList("国庆期间正常营业", "二十四小时自助洗车"), asList(shop().notice, shop().content));
        }
    }

    @Test
    public void commentsShowScoresBarsAndEveryPage() throws Exception {
        loginSeedShop();
        ShopDetailActivity detail = shopDetail().get();
        click(detail, R.id.rl_comment);
        ShopCommentActivity a = next(detail, ShopCommentActivity.class);
        assertEquals(asList("4.6分", "4.6分", "4.6分", "4.5分"), asList(text(a, R.id.tv_all_fen), text(a, R.id.tv_major),
                text(a, R.id.tv_effect), text(a, R.id.tv_service)));
        // The bars show each score out of 100: 4.6 times 20 gives 92, and 4.5 times 20 gives 90.
        assertEquals(92, ((ProgressBar) a.findViewById(R.id.pb_major)).getProgress());
        assertEquals(90, ((ProgressBar) a.findViewById(R.id.pb_service)).getProgress());
        LRecyclerView list = a.findViewById(R.id.recyclerView);
        // The first page of comments holds 10 rows.
        waitUntil(() -> rows(list) == 10);
        assertEquals(asList("来自车友 张伟", "洗得很干净，服务态度好。"), asList(text(row(list, 0), R.id.tv_name), text(row(list, 0), R.id.tv_content)));
        // The next page starts where the first ended: all 12 comments, each once.
        assertEquals(12, allRows(list, 12, R.id.tv_time_good).size());
    }

    @Test
    public void goodsAddedAndEditedReloadTheList() throws Exception {
        loginSeedShop();
        ShopDetailActivity detail = shopDetail().get();
        click(detail, R.id.tv_edit_service);
        ShopGoodsListActivity list = next(detail, ShopGoodsListActivity.class);
        LRecyclerView rv = list.findViewById(R.id.recyclerview);
        waitUntil(() -> rows(rv) == 3);
        pullOffline(rv);
        // The price 30 is shown with two decimals and a per-visit unit.
        assertEquals("30.00元/次", text(row(rv, 0), R.id.tv_mark_price));

        click(list, R.id.tv_add_good);
        AddGoodActivity add = next(list, AddGoodActivity.class);
        type(add, R.id.et_name, "空调清洗");
        type(add, R.id.et_price, "88");
        type(add, R.id.et_original_price, "120");
        click(add, R.id.tv_classification);
        // The popup item sets the classification label; the store later records this choice as
        // goodsSort "2".
        choose(R.id.tv_guarantee);
        assertEquals("快修快保", text(add, R.id.tv_classification));
        click(add, R.id.img_good);
        pick(add, 1);
        click(add, R.id.tv_putlish);
        waitUntil(add::isFinishing);
        assertEquals("成功", toast());
        // After the new good is published, the list reloads, and the row count rises from the 3
        // seeded goods to 4.
        waitUntil(() -> rows(rv) == 4);
        synchronized (server.store()) {
            // Index 3 is the good just added after the three seeded ones; prices are stored with
            // two decimals, so 88 becomes "88.00".
            Store.Goods g = server.store().goods.get(3);
            assertEquals(asList("88.00", "120.00", "2"), asList(g.price, g.marketPrice, g.goodsSort));
            assertTrue(g.img.startsWith("uploads/"));
        }

        // Edit keeping the picture, then edit with a new one.
        row(rv, 0).findViewById(R.id.rl_to_edit).performClick();
        AddGoodActivity edit = next(list, AddGoodActivity.class);
        assertEquals(asList("标准洗车", "汽车美容"), asList(text(edit, R.id.et_name), text(edit, R.id.tv_classification)));
        type(edit, R.id.et_price, "35");
        click(edit, R.id.tv_putlish);
        // Editing goods 1 without a new picture still reloads the list, and its price shows as
        // "35.00元/次".
        waitUntil(() -> text(row(rv, 0), R.id.tv_mark_price).equals("35.00元/次"));
        row(rv, 1).findViewById(R.id.rl_to_edit).performClick();
        AddGoodActivity edit2 = next(list, AddGoodActivity.class);
        click(edit2, R.id.img_good);
        pick(edit2, 1);
        click(edit2, R.id.tv_putlish);
        waitUntil(edit2::isFinishing);
        synchronized (server.store()) {
            // Goods 1 kept its seeded image because no picture was picked for it, while goods 2
            // got the uploaded file.
            assertEquals("goods/1.jpg", server.store().goods("1", "1").img);
            assertTrue(server.store().goods("1", "2").img.startsWith("uploads/"));
        }
    }

    @Test
    public void verificationSendsSixPhotosAndRegionAndRefreshesTheAuditState() throws Exception {
        // Audit state "1" is set before login so the home screen's shop entry opens the
        // verification form instead of the details.
        shop().isAudit = "1";
        loginSeedShop();
        // Location is granted before the home screen starts so the form gets a fix without a
        // permission round trip.
        grant(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        MainActivity main = main();
        click(main, R.id.shop_tv);
        AuthenticationActivity a = next(main, AuthenticationActivity.class);
        // The location fix moves the map; its centre is reverse-geocoded.
        waitUntil(() -> text(a, R.id.tv_lbs).equals("LBS认证(广东省深圳市福田区福华三路)"));
        // Each of the six picture slots opens its own picker and is filled with one file.
        for (int slot : AUDIT_SLOTS) {
            click(a, slot);
            pick(a, 1);
        }
        click(a, R.id.submit);
        waitUntil(a::isFinishing);
        assertTrue(ShadowToast.showedToast("上传成功"));
        synchronized (server.store()) {
            Store.Shop s = shop();
            // A successful submit sets the audit state to "2" and stores the region codes and
            // names from the reverse geocode, plus the map centre's latitude and longitude.
            assertEquals(asList("2", "44", "广东省", "4403", "深圳市", "440304", "福田区", "22.543", "114.058"), asList(s.isAudit,
                    s.provinceCode, s.province, s.cityCode, s.city, s.countyCode, s.county, s.latitude, s.longitude));
            for (String p : s.photos.values()) assertTrue(p.startsWith("uploads/"));
        }
        // Home hears "getShopinfo" and stores the new audit state.
        waitUntil(() -> "2".equals(SPUtils.getStringData(main, SPUtils.isAudit)));
    }

    @Test
    public void verificationDetailsShowStateAddressAndMarker() throws Exception {
        loginSeedShop();
        MainActivity main = main();
        click(main, R.id.shop_tv);
        AuthenticationDetailsActivity a = next(main, AuthenticationDetailsActivity.class);
        // The seeded shop is verified, so the home entry opens the details screen and its button
        // shows the verified label.
        assertEquals("已认证", text(a, R.id.submit));
        waitUntil(() -> text(a, R.id.tv_lbs).equals("浙江省杭州市西湖区"));
        // A tap on the map's centre hits the shop's marker.
        View view = a.findViewById(R.id.mapview);
        AMap map = ((TextureMapView) view).getMap();
        List<Marker> hit = new ArrayList<>();
        map.setOnMarkerClickListener(hit::add);
        // The camera target is projected to a screen point, and a press and release 50 ms apart at
        // that point make a tap the map treats as a marker hit.
        Point p = map.getProjection().toScreenLocation(map.getCameraPosition().target);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // The marker sits at the shop's stored position.
        assertEquals(new LatLng(30.28, 120.13), hit.get(0).getPosition());
    }

    @Test
    public void mallAndAboutPagesShowTitleAndPage() throws Exception {
        loginSeedShop();
        MainActivity main = main();
        click(main, R.id.shopmall_tv);
        ShopActivity shop = next(main, ShopActivity.class);
        assertEquals("商城", text(shop, R.id.ab_title));
        // The mall screen loads its page into the web view on start; the URL is read back from the
        // shadow.
        assertEquals("http://m.store.example", shadowOf((android.webkit.WebView) shop.findViewById(R.id.web_shop)).getLastLoadedUrl());
        // Both screens are built with no intent extras and still set their titles.
        assertEquals("商城", text(Robolectric.buildActivity(WebActivity.class).setup().get(), R.id.ab_title));
        assertEquals("少一少", text(Robolectric.buildActivity(ScanPayActivity.class).setup().get(), R.id.ab_title));
    }

    // ---- rules ----

    @Test
    public void goodsAndShopInfoChecksStopAtTheFirstGap() throws Exception {
        loginSeedShop();
        AddGoodActivity add = Robolectric.buildActivity(AddGoodActivity.class).setup().get();
        // Messages are in check order; each pass fills only the field named by the previous
        // message, so the next check is the one that fails.
        String[] goodsChecks = {"请输入商品名称", "请填写商品价格", "请选择商品类型", "请选择商品图片"};
        for (int i = 0; i < goodsChecks.length; i++) {
            if (i == 1) type(add, R.id.et_name, "镀晶");
            if (i == 2) type(add, R.id.et_price, "599");
            // At i = 3, the type is chosen from the popup, so only the picture is still missing.
            if (i == 3) {
                click(add, R.id.img_check);
                choose(R.id.tv_insurance);
            }
            click(add, R.id.tv_putlish);
            assertEquals(goodsChecks[i], toast());
        }

        // A shop without hours: the end picker waits for a start, then each field in turn.
        shop().startTime = "";
        shop().endTime = "";
        ShopDetailActivity detail = shopDetail().get();
        click(detail, R.id.tv_edit_info);
        EditShopInfoActivity a = next(detail, EditShopInfoActivity.class);
        click(a, R.id.rl_end_time);
        assertEquals("请先选择起始时间", toast());
        // All three text fields are cleared so the name check is the first to fail.
        for (int id : new int[]{R.id.et_name, R.id.et_phone, R.id.et_addr}) type(a, id, "");
        String[] infoChecks = {"请填写店铺名称", "请选择开始时间", "请选择结束时间", "请填写预约电话", "请填写店铺地址"};
        for (int i = 0; i < infoChecks.length; i++) {
            if (i == 1) type(a, R.id.et_name, "悦途");
            if (i == 2) {
                click(a, R.id.rl_start_time);
                pickTime(8, 0);
            }
            if (i == 3) {
                click(a, R.id.rl_end_time);
                pickTime(18, 0);
            }
            if (i == 4) type(a, R.id.et_phone, "0571-1234567");
            click(a, R.id.tv_submit);
            assertEquals(infoChecks[i], toast());
        }
        // Every submit failed a check, so the form stays open.
        assertFalse(a.isFinishing());
        synchronized (server.store()) {
            // Nothing reached the server: still three goods, and the shop keeps its seeded name.
            assertEquals(asList(3, "悦途洗车店"), asList(server.store().goods.size(), shop().name));
        }
    }

    @Test
    public void auditChecksReportTheFirstEmptySlotWhateverThePickOrder() throws Exception {
        loginSeedShop();
        // The form is built directly, with every picture slot empty.
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(a, R.id.submit);
        assertEquals(AUDIT_CHECKS[0], toast());
        boolean[] filled = new boolean[6];
        // Filling slots 3, 0, 5, 1, 4 moves the first empty slot through 0, 1, 1, 2, 2; slot 2 is
        // never filled, so every submit is refused.
        for (int slot : new int[]{3, 0, 5, 1, 4}) {
            click(a, AUDIT_SLOTS[slot]);
            pick(a, 1);
            filled[slot] = true;
            int firstEmpty = 0;
            while (filled[firstEmpty]) firstEmpty++;
            // Clearing old toasts means the text read next can only come from this submit.
            ShadowToast.reset();
            click(a, R.id.submit);
            assertEquals(AUDIT_CHECKS[firstEmpty], toast());
        }
        // No submit got through, so the stored audit state stays "3".
        assertEquals("3", shop().isAudit);
    }

    @Test
    public void goodsSaveTakesBothFormsOnTheServer() throws Exception {
        String token = loginSeedShop().getToken();
        API api = RetrofitManager.getInstance().getApi();
        // A three-byte image part that is sent with each query-form call.
        MultipartBody.Part img = MultipartBody.Part.createFormData("GoodsImg", "new.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        // {form, goodsId, name, price, sort, reson}: "q" = query fields + image part, "m" = one multipart body, no file.
        String[][] cases = {{"m", "", "精洗", "50", "1", "请选择商品图片"}, {"m", "999", "精洗", "50", "1", "商品不存在"},
                {"q", "", "精洗", "50", "1", "添加成功"},
                {"m", "1", "标准洗车", "32.5", "1", "修改成功"}, {"q", "3", "更换机油", "189", "2", "修改成功"}};
        // Multipart calls carry no file, so adding a good with one fails, and an unknown id fails;
        // the query form with the image adds a good.
        for (String[] k : cases) {
            String reson = k[0].equals("q")
                    ? api.saveOrUpdateGoods("1", token, k[1], k[2], k[3], "", "", k[4], img).blockingFirst().getReson()
                    : api.saveOrUpdateGoods1(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("shopId", "1")
                    .addFormDataPart("token", token).addFormDataPart("goodsId", k[1]).addFormDataPart("goodsName", k[2])
                    .addFormDataPart("price", k[3]).addFormDataPart("marketPrice", "").addFormDataPart("goodsDes", "")
                    .addFormDataPart("goodsSort", k[4]).build()).blockingFirst().getReson();
            assertEquals(k[5], reson);
        }
        synchronized (server.store()) {
            Store st = server.store();
            // Four goods remain: the new one at index 3, goods 1 priced "32.50" with its old
            // image, and goods 3 at "189.00".
            assertEquals(asList(4, "精洗", "32.50", "goods/1.jpg", "189.00"), asList(st.goods.size(), st.goods.get(3).goodsName,
                    st.goods("1", "1").price, st.goods("1", "1").img, st.goods("1", "3").price));
            assertTrue(st.goods.get(3).img.startsWith("uploads/") && st.goods("1", "3").img.startsWith("uploads/"));
        }
    }

    // ---- the shop owner's profile ----

    PersonalCenter center() {
        // Logs in before building, so the centre loads the seeded shop's counters.
        loginSeedShop();
        return Robolectric.buildActivity(PersonalCenter.class).setup().get();
    }

    @Test
    public void personalCentreShowsCountersAndOpensEachEntry() throws Exception {
        PersonalCenter a = center();
        // The coupon counter is filled by the load, so it reaching 5 means all the counters have
        // been set.
        waitUntil(() -> text(a, R.id.tv_coupon).equals("5"));
        assertEquals(asList("悦途洗车店", "￥1000.00", "0", "2", "4", "3"), asList(text(a, R.id.tv_shop_name), text(a, R.id.tv_wallet),
                text(a, R.id.tv_gift), text(a, R.id.tv_pay_num), text(a, R.id.tv_setvice_num), text(a, R.id.tv_comment)));
        int[] ids = {R.id.img_head, R.id.ll_1, R.id.ll_2, R.id.rl_person1, R.id.rl_person2, R.id.rl_person3, R.id.rl_person4,
                R.id.rl_person6, R.id.rl_person8, R.id.rl_all, R.id.rl_pay, R.id.rl_service, R.id.rl_evaluate};
        Class<?>[] screens = {PersonalDataActivity.class, WalletActivity.class, MyCouponActivity.class, ShopDetailActivity.class,
                MymsgActivity.class, CustomerActivity.class, ShopActivity.class, FeedbackActivity.class, SetUpActivity.class};
        // The first nine entries open fixed screens; the last four all open MyOrderActivity.
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals((i < 9 ? screens[i] : MyOrderActivity.class).getName(), opened.getComponent().getClassName());
            // For the order entries, stype is i - 9: rl_all gives "0", and rl_evaluate (i = 12)
            // gives "3"; other entries send no stype.
            assertEquals(i < 9 ? null : "" + (i - 9), opened.getStringExtra("stype"));
        }
        // This entry only shows a toast and starts no screen.
        click(a, R.id.ll_3);
        assertEquals("功能正开发中...", toast());
        grant(CALL_PHONE);
        click(a, R.id.rl_person5);
        assertEquals("tel:4008001234", data(a));
    }

    @Test
    public void profileUploadsHeadChangesNameAndAddressAndShowsLicence() throws Exception {
        PersonalCenter center = center();
        click(center, R.id.img_head);
        // The profile screen is built from the intent the centre started, so it gets the same
        // extras.
        ActivityController<PersonalDataActivity> c = Robolectric.buildActivity(PersonalDataActivity.class,
                shadowOf(center).getNextStartedActivity()).setup();
        PersonalDataActivity a = c.get();
        waitUntil(() -> text(a, R.id.tv_shopno).equals("S0001"));
        click(a, R.id.img_head);
        pick(a, 1);
        // Uploaded, then the profile reloads with the stored name.
        waitUntil(() -> ((UserBean) SPUtils.getObject(a, SPUtils.user)).getHeadImg().matches("uploads/\\d+\\.jpg"));
        assertTrue(ShadowToast.showedToast("成功"));

        // Name (type 1) and address (type 3), each through ActivityModifyInfo.
        int[][] views = {{R.id.img1, R.id.tv_shop_name}, {R.id.img4, R.id.tv_addr}};
        // Each row is {stype, title, current value, new value} for the shared edit screen.
        String[][] cases = {{"1", "修改门店名称", "悦途洗车店", "悦途汽车服务"}, {"3", "修改门店地址", "浙江省杭州市西湖区文三路398号", "文二路1号"}};
        for (int i = 0; i < 2; i++) {
            String[] k = cases[i];
            // Copied into a local so the wait lambda can read it.
            int shown = views[i][1];
            click(a, views[i][0]);
            ActivityModifyInfo m = next(a, ActivityModifyInfo.class);
            // The edit screen gets the field type as an extra and is pre-filled with the stored
            // value.
            assertEquals(asList(k[0], k[1], k[2]), asList(m.getIntent().getStringExtra("stype"), text(m, R.id.ab_title), text(m, R.id.et_content)));
            type(m, R.id.et_content, k[3]);
            click(m, R.id.ab_right);
            waitUntil(m::isFinishing);
            assertEquals("修改成功", toast());
            // Resuming makes the profile reload, so the new value appears.
            c.pause().resume();
            waitUntil(() -> text(a, shown).equals(k[3]));
        }
        synchronized (server.store()) {
            assertEquals(asList("悦途汽车服务", "文二路1号"), asList(shop().name, shop().address));
        }
        click(a, R.id.rl_person6);
        BusinesslicenseActivity licence = next(a, BusinesslicenseActivity.class);
        // The licence screen gets the stored licence image path as an extra.
        assertEquals(asList("audit/1/license.jpg", "营业执照"), asList(licence.getIntent().getStringExtra("img"), text(licence, R.id.ab_title)));
    }

    @Test
    public void feedbackTakesUpToThreePicturesAndSends() throws Exception {
        PersonalCenter center = center();
        click(center, R.id.rl_person6);
        FeedbackActivity a = next(center, FeedbackActivity.class);
        // An empty message is refused before anything is sent.
        click(a, R.id.tv_put);
        assertEquals("请输入意见反馈", toast());
        RecyclerView cells = a.findViewById(R.id.recyclerView);
        // At first, the only cell is the add cell at position 0.
        cells.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_tupian).performClick();
        pick(a, 2);
        // Two picked files become two picture cells, with the add cell after them: 3 cells.
        waitUntil(() -> cells.getAdapter().getItemCount() == 3);
        // The add cell is now third: it lets one more picture in, however many are picked.
        cells.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_tupian).performClick();
        pick(a, 2);
        // The third cell now shows a delete button, so it holds a picture; only one of the two
        // files was taken, and the count stays at 3.
        waitUntil(() -> cells.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_del).getVisibility() == View.VISIBLE);
        assertEquals(3, cells.getAdapter().getItemCount());
        type(a, R.id.et_content, "扫码收款偶尔卡顿");
        type(a, R.id.et_phone, "13800000000");
        click(a, R.id.tv_put);
        waitUntil(a::isFinishing);
        assertEquals("反馈成功", toast());
        synchronized (server.store()) {
            Store.Feedback f = server.store().feedbacks.get(0);
            // The feedback is stored for shop "1" with the text, the phone number and three
            // uploaded images.
            assertEquals(asList("1", "扫码收款偶尔卡顿", "13800000000", 3), asList(f.shopId, f.content, f.tel, f.imgs.size()));
            for (String img : f.imgs) assertTrue(img.matches("uploads/\\d+\\.jpg"));
        }
    }
}
