/*
 * Checks the local input checks and the server's refusals the account screens rely on, by filling
 * screens built without navigation and by calling the Retrofit API directly with blockingFirst.
 * After each refusal the server's store is read under its lock to confirm nothing changed: the
 * shop count, the seeded shop's password, phone or token. Codes come from the store's log through
 * lastCode, and other() derives a code that differs from the one sent. PHONE, launch,
 * toastAfterClick and type are shared with AccountJobsTest through static imports.
 */
package cn.com.quanelix.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.API;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.ui.activity.EditPwdActivity;
import cn.com.quanelix.ui.activity.LoginActivity;
import cn.com.quanelix.ui.activity.MainActivity;
import cn.com.quanelix.ui.activity.ModifyPhoneActivity;
import cn.com.quanelix.ui.activity.RegisterActivity;
import cn.com.quanelix.ui.activity.SubmitPwdActivity;
import stubserver.Store;

import static cn.com.quanelix.account.AccountJobsTest.PHONE;
import static cn.com.quanelix.account.AccountJobsTest.launch;
import static cn.com.quanelix.account.AccountJobsTest.toastAfterClick;
import static cn.com.quanelix.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks and the server's refusals that the account screens rest on.
 */
public class AccountRulesTest extends AppTestBase {

    /**
     * The API instance from RetrofitManager, called synchronously in these tests with
     * blockingFirst.
     */
    static API api() {
        return RetrofitManager.getInstance().getApi();
    }

    Store store() {
        return server.store();
    }

    String lastCode(String phone, String template) {
        synchronized (store()) {
            return store().lastCode(phone, template);
        }
    }

    /** Sends a code through the API and returns it as the server's log shows it. */
    String sendCode(String phone, String template) {
        // blockingFirst waits for the reply, so the store already holds the code when it is read;
        // the ret is asserted first so a failed send fails here rather than as a null code later.
        assertEquals("200", api().getCode(phone, template).blockingFirst().getRet());
        return lastCode(phone, template);
    }

    /** A code that is surely not the one sent. */
    static String other(String code) {
        // Adds one modulo a million and pads to six digits, so the result always differs from a
        // code of up to six digits: "123456" gives "123457", and "999999" gives 1000000 % 1000000
        // = 0, so "000000".
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    @Test
    public void loginAndRegisterChecksToastAndSendNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Rows are phone, password, expected toast: an empty phone, a ten-digit phone, an
        // eleven-digit one starting with 2, and an empty password.
        String[][] logins = {{"", "123456", login.getString(R.string.writephone)},
                {"1380000000", "123456", login.getString(R.string.writecorrphone)},
                {"23800000000", "123456", login.getString(R.string.writecorrphone)},
                {PHONE, "", login.getString(R.string.writepwd)}};
        for (String[] c : logins) {
            type(login, R.id.login_phone, c[0]);
            type(login, R.id.login_pwd, c[1]);
            assertEquals(c[2], toastAfterClick(login, R.id.login_sure));
        }
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A ten-digit phone is refused when a code is asked for, before any request is made.
        type(reg, R.id.reg_phone, "1390000999");
        assertEquals(reg.getString(R.string.writecorrphone), toastAfterClick(reg, R.id.reg_getcode));
        // phone, code, password, again -> toast
        String[][] regs = {{"", "123456", "abc123", "abc123", reg.getString(R.string.writephone)},
                {"2390000999", "123456", "abc123", "abc123", reg.getString(R.string.writecorrphone)},
                {"13900009999", "", "abc123", "abc123", reg.getString(R.string.writecode)},
                {"13900009999", "123456", "", "abc123", reg.getString(R.string.writepwd)},
                {"13900009999", "123456", "abc123", "", reg.getString(R.string.writepwdagain)},
                {"13900009999", "123456", "abc123", "abc124", "两次密码输入不一致"}};
        for (String[] c : regs) {
            type(reg, R.id.reg_phone, c[0]);
            type(reg, R.id.reg_code, c[1]);
            type(reg, R.id.reg_pwd, c[2]);
            type(reg, R.id.reg_againpwd, c[3]);
            assertEquals(c[4], toastAfterClick(reg, R.id.reg_sure));
        }
        // The seeded token is unchanged, the store still holds one shop and no code was logged, so
        // every check above stopped in the app before any request reached the server.
        synchronized (store()) {
            assertEquals("seedtoken1", store().shop("1").token);
            assertEquals(1, store().shops.size());
            assertEquals(0, store().codes.size());
        }
    }

    @Test
    public void aWrongCodeIsRefusedOnEachCodeScreen() throws Exception {
        // The session is saved first because the password-change and phone-binding screens read
        // the shop from it.
        loginSeedShop();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.reg_phone, "13900009999");
        type(reg, R.id.reg_code, other(sendCode("13900009999", "3")));
        type(reg, R.id.reg_pwd, "abc123");
        type(reg, R.id.reg_againpwd, "abc123");
        SubmitPwdActivity submit = Robolectric.buildActivity(SubmitPwdActivity.class,
                new Intent().putExtra("phoneNum", PHONE)).setup().get();
        // SubmitPwdActivity sends its code during setup, so the test waits for that send's toast
        // before reading the code from the log.
        waitUntil(() -> ShadowToast.showedToast(submit.getString(R.string.sendcode)));
        type(submit, R.id.sub_code, other(lastCode(PHONE, "11")));
        type(submit, R.id.sub_pwd, "654321");
        EditPwdActivity edit = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        type(edit, R.id.reg_code, other(sendCode(PHONE, "2")));
        type(edit, R.id.reg_pwd, "654321");
        type(edit, R.id.reg_againpwd, "654321");
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        type(modify, R.id.reg_phone, "13900002222");
        type(modify, R.id.reg_code, other(sendCode("13900002222", "4")));
        // Each screen is paired with its confirm button.
        Object[][] screens = {{reg, R.id.reg_sure}, {submit, R.id.sub_sure}, {edit, R.id.reg_sure}, {modify, R.id.ab_right}};
        for (Object[] s : screens) {
            // Every screen shows "验证码错误" for the wrong code and stays open.
            assertEquals("验证码错误", toastAfterClick((Activity) s[0], (Integer) s[1]));
            assertFalse(((Activity) s[0]).isFinishing());
        }
        synchronized (store()) {
            assertEquals(1, store().shops.size());
            assertEquals("123456", store().shop("1").pwd);
            assertEquals(PHONE, store().shop("1").tel);
        }
    }

    @Test
    public void aTakenPhoneIsRefused() throws Exception {
        // A second shop is registered through the API first, so its phone is taken by an account
        // other than the seeded one.
        String code = sendCode("13900003333", "3");
        assertEquals("200", api().register("13900003333", "abc123", "abc123", code).blockingFirst().getRet());
        loginSeedShop();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.reg_phone, PHONE);
        // The code here is the real one, so the refusal below can only come from the phone being
        // taken.
        type(reg, R.id.reg_code, sendCode(PHONE, "3"));
        type(reg, R.id.reg_pwd, "abc123");
        type(reg, R.id.reg_againpwd, "abc123");
        assertEquals("该手机号已注册", toastAfterClick(reg, R.id.reg_sure));
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        type(modify, R.id.reg_phone, "13900003333");
        type(modify, R.id.reg_code, sendCode("13900003333", "4"));
        // Binding the seeded shop to the other shop's phone is refused too.
        assertEquals("该手机号已被其他账号绑定", toastAfterClick(modify, R.id.ab_right));
        synchronized (store()) {
            // The count of two is the seeded shop plus the one registered above; the seeded shop's
            // password and phone are unchanged.
            assertEquals(2, store().shops.size());
            assertEquals("123456", store().shop("1").pwd);
            assertEquals(PHONE, store().shop("1").tel);
        }
    }

    @Test
    public void aReplacedTokenIsRefused() throws Exception {
        loginSeedShop();
        String old = AppConfig.token;
        // Logging in again makes the server issue a new token, so the one saved in old and in
        // preferences is replaced.
        assertEquals("200", api().login(PHONE, "123456", "test").blockingFirst().getRet());
        // The launcher with the saved (now replaced) token shows the reason and opens the login.
        next(launch(), LoginActivity.class);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(EMClient.getInstance().getCurrentUser());
        // Each call made with the replaced token gets "401", even with freshly sent, correct
        // codes.
        String[] rets = {api().getShopInfo("1", old).blockingFirst().getRet(),
                api().updatePwd("1", old, "654321", sendCode(PHONE, "2")).blockingFirst().getRet(),
                api().bindPhone("1", old, "13900002222", sendCode("13900002222", "4")).blockingFirst().getRet()};
        for (String ret : rets) assertEquals("401", ret);
        synchronized (store()) {
            assertEquals("123456", store().shop("1").pwd);
            assertEquals(PHONE, store().shop("1").tel);
        }
    }

    @Test
    public void codesAreSingleUseAndBoundToTheirPhoneAndPurpose() throws Exception {
        String forChange = sendCode(PHONE, "2");
        String forReset = sendCode(PHONE, "11");
        while (forReset.equals(forChange)) forReset = sendCode(PHONE, "11");
        String forOtherPhone = sendCode("13900003333", "3");
        // Rows are new password, code, expected reason: the code sent with template "2" is
        // refused, the reset code works once, and the same reset code is refused when used again.
        String[][] cases = {{"pw0000", forChange, "验证码错误"}, {"pw1111", forReset, "密码修改成功"},
                {"pw2222", forReset, "验证码错误"}};
        for (String[] c : cases) {
            assertEquals(c[2], api().findPwd(PHONE, c[0], c[1]).blockingFirst().getReson());
        }
        // A code sent to another phone is refused for this registration, and no shop is created.
        assertEquals("验证码错误", api().register("13900004444", "abc123", "abc123", forOtherPhone).blockingFirst().getReson());
        synchronized (store()) {
            assertEquals("pw1111", store().shop("1").pwd);
            assertNull(store().shopByTel("13900004444"));
        }
    }

    @Test
    public void onlyALostAccountEndsTheSession() throws Exception {
        loginSeedShop();
        // Only the token is cleared; the launcher still routes to home from the saved session.
        AppConfig.token = null;
        MainActivity main = next(launch(), MainActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        EMClient.getInstance().disconnect(2); // a network loss
        shadowOf(Looper.getMainLooper()).idle();
        // After this disconnect the home screen stays open and the saved user is kept.
        assertFalse(main.isFinishing());
        assertNotNull(SPUtils.getObject(app, SPUtils.user));
        EMClient.getInstance().disconnect(EMError.USER_REMOVED); // the account was removed
        shadowOf(Looper.getMainLooper()).idle();
        // The removed-account disconnect opens the login screen and clears the saved user.
        next(main, LoginActivity.class);
        assertNull(SPUtils.getObject(app, SPUtils.user));
    }
}
