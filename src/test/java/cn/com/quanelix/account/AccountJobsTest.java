/*
 * Drives whole account flows through the real activities under Robolectric while the StubServer
 * from AppTestBase answers their HTTP calls, then checks the screens, the saved preferences,
 * AppConfig, the chat login and the server's own store. The helpers chain: launch() starts
 * StartActivity and waits for it to route, home() saves a login first so that route leads to
 * MainActivity, and settings() walks from home through PersonalCenter to SetUpActivity. After each
 * tap, next() from the base class builds whichever screen the last one started, since Robolectric
 * never starts it itself. Every read of server.store() is made inside a synchronized block on that
 * store, and the helpers here take the same lock.
 */
package cn.com.quanelix.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.chatmanager.DemoHelper;
import cn.com.quanelix.ui.activity.EditPwdActivity;
import cn.com.quanelix.ui.activity.LoginActivity;
import cn.com.quanelix.ui.activity.MainActivity;
import cn.com.quanelix.ui.activity.ModifyPhoneActivity;
import cn.com.quanelix.ui.activity.PersonalCenter;
import cn.com.quanelix.ui.activity.RegisterActivity;
import cn.com.quanelix.ui.activity.RetrievePwdActivity;
import cn.com.quanelix.ui.activity.SetUpActivity;
import cn.com.quanelix.ui.activity.StartActivity;
import cn.com.quanelix.ui.activity.SubmitPwdActivity;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launching, logging in, registering, the passwords, the bound phone and logging out, through the real
 * screens against the stand-in backend.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * The seeded shop's phone, the same number loginSeedShop logs in with; tests that change its
     * password or binding look the shop up again by it.
     */
    static final String PHONE = "13800000000";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fills a field the way a user would before tapping; a view with that id that is not an
     * EditText fails with ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The toast record is reset first so a toast left from an earlier step can't satisfy the wait.
     * The handler may toast at once for a local check, or only after a server reply, which is why
     * the wait idles the main looper until some toast appears.
     */
    static String toastAfterClick(Activity a, int id) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last SMS code the server sent to this phone with this template, once the screen has said it was sent. */
    String code(String phone, String template) throws Exception {
        // The store is only read once the screen has shown the sendcode toast, so the send request
        // has been answered before lastCode is asked; reading earlier could find no code yet.
        waitUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.sendcode)));
        synchronized (server.store()) {
            return server.store().lastCode(phone, template);
        }
    }

    /**
     * Returns null when no shop has that phone, which changeTheBoundPhone relies on to show the
     * old number is gone.
     */
    Store.Shop shop(String tel) {
        synchronized (server.store()) {
            return server.store().shopByTel(tel);
        }
    }

    /** Starts the launcher with the storage permission granted and waits for it to route. */
    static StartActivity launch() throws Exception {
        // Granted before the activity is built, so the launcher already holds the permission when
        // it is set up.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // idleFor moves the paused main looper's clock on by 1.5 s, so tasks posted with a delay
        // up to then run; waitUntil then covers work that waits on network replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Finishing means the launcher has routed on; the caller reads which screen it started
        // through next().
        waitUntil(start::isFinishing);
        return start;
    }

    /** A cold start with the seeded shop's login saved: launcher, then home. */
    MainActivity home() throws Exception {
        // The session is saved to preferences, then the in-memory copies are cleared, so the
        // launcher has to restore from what was saved, as after a cold start.
        loginSeedShop();
        AppConfig.loginUser = null;
        AppConfig.token = null;
        return next(launch(), MainActivity.class);
    }

    static SetUpActivity settings(MainActivity main) throws Exception {
        // The mine button is waited for because it may not be findable right after the home
        // screen's setup.
        waitUntil(() -> main.findViewById(R.id.home_tomineiv) != null);
        main.findViewById(R.id.home_tomineiv).performClick();
        PersonalCenter center = next(main, PersonalCenter.class);
        center.findViewById(R.id.rl_person8).performClick();
        return next(center, SetUpActivity.class);
    }

    @Test
    public void launchWithSavedLoginRefreshesTheShopAndOpensHome() throws Exception {
        loginSeedShop();
        AppConfig.loginUser = null;
        AppConfig.token = null;
        // The shop is renamed on the server after the login was saved, so a name seen in the app
        // afterwards can only come from a fresh fetch made during launch, not from the saved copy.
        synchronized (server.store()) {
            shop(PHONE).name = "悦途洗车店（西湖店）";
        }
        MainActivity main = next(launch(), MainActivity.class);
        // The new name must reach all three places: the home screen, the saved user in preferences
        // and AppConfig.loginUser.
        assertEquals("悦途洗车店（西湖店）", ((TextView) main.findViewById(R.id.shopName)).getText().toString());
        assertEquals("悦途洗车店（西湖店）", ((UserBean) SPUtils.getObject(app(), SPUtils.user)).getName());
        assertEquals("悦途洗车店（西湖店）", AppConfig.loginUser.getName());
        assertEquals(shop(PHONE).token, AppConfig.token);
        // The chat login uses "shop" followed by the seeded shop's id "1", both in the SDK and in
        // DemoHelper.
        assertEquals("shop1", EMClient.getInstance().getCurrentUser());
        assertEquals("shop1", DemoHelper.getInstance().getCurrentUsernName());
    }

    @Test
    public void loginSavesTheSessionAndOpensHome() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_pwd, "123456");
        login.findViewById(R.id.login_sure).performClick();
        waitUntil(login::isFinishing);
        next(login, MainActivity.class);
        String token = shop(PHONE).token;
        // The seeded token is replaced on login, so the assertions below prove the app keeps the
        // newly issued token in preferences and AppConfig.
        assertNotEquals("seedtoken1", token);
        assertEquals(token, SPUtils.getStringData(app(), SPUtils.token));
        assertEquals(token, AppConfig.token);
        assertEquals(PHONE, SPUtils.getStringData(app(), "username"));
        assertEquals("3", SPUtils.getStringData(app(), SPUtils.isAudit));
        assertEquals("1", ((UserBean) SPUtils.getObject(app(), SPUtils.user)).getShopId());
        assertEquals("shop1", EMClient.getInstance().getCurrentUser());
        assertEquals("shop1", DemoHelper.getInstance().getCurrentUsernName());
    }

    @Test
    public void registerCreatesAnAccountThatCanLogIn() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        // The login screen's right action-bar button opens registration.
        login.findViewById(R.id.ab_right).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.reg_phone, "13900009999");
        assertEquals(reg.getString(R.string.sendcode), toastAfterClick(reg, R.id.reg_getcode));
        // The code is read from the server's log for template "3", the template this registration
        // screen's send is checked against here.
        type(reg, R.id.reg_code, code("13900009999", "3"));
        type(reg, R.id.reg_pwd, "abc123");
        type(reg, R.id.reg_againpwd, "abc123");
        assertEquals("注册成功", toastAfterClick(reg, R.id.reg_sure));
        // The screen finishes with the success toast, leaving the same LoginActivity beneath it,
        // which is reused below.
        assertTrue(reg.isFinishing());
        assertEquals("abc123", shop("13900009999").pwd);

        type(login, R.id.login_phone, "13900009999");
        type(login, R.id.login_pwd, "abc123");
        login.findViewById(R.id.login_sure).performClick();
        waitUntil(login::isFinishing);
        next(login, MainActivity.class);
        // The new account's chat name is built the same way, from the shopId the server gave it.
        assertEquals("shop" + shop("13900009999").shopId, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        login.findViewById(R.id.login_findpwd).performClick();
        RetrievePwdActivity retrieve = next(login, RetrievePwdActivity.class);
        type(retrieve, R.id.retri_phone, PHONE);
        retrieve.findViewById(R.id.retri_sure).performClick();
        // The retrieve screen opens SubmitPwdActivity for a result; the test builds that screen
        // from the recorded intent and later hands its result back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(retrieve).getNextStartedActivityForResult();
        assertEquals(10, request.requestCode);
        assertEquals(PHONE, request.intent.getStringExtra("phoneNum"));
        SubmitPwdActivity submit = Robolectric.buildActivity(SubmitPwdActivity.class, request.intent).setup().get();
        // No get-code button is tapped: SubmitPwdActivity sends the code on its own during setup,
        // and code() waits for that send's toast.
        type(submit, R.id.sub_code, code(PHONE, "11"));
        type(submit, R.id.sub_pwd, "654321");
        assertEquals("更改密码成功", toastAfterClick(submit, R.id.sub_sure));
        assertTrue(submit.isFinishing());
        assertEquals(20, shadowOf(submit).getResultCode());
        // Feeding result code 20 back makes the retrieve screen finish, as asserted next.
        shadowOf(retrieve).receiveResult(request.intent, 20, null);
        assertTrue(retrieve.isFinishing());
        assertEquals("654321", shop(PHONE).pwd);

        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_pwd, "123456");
        // The old password is now refused with "密码错误" and the login screen stays open.
        assertEquals("密码错误", toastAfterClick(login, R.id.login_sure));
        assertFalse(login.isFinishing());
    }

    @Test
    public void changePasswordFromTheSettings() throws Exception {
        SetUpActivity setUp = settings(home());
        setUp.findViewById(R.id.rl_modify_paw).performClick();
        EditPwdActivity edit = next(setUp, EditPwdActivity.class);
        // The phone is shown from the saved session, so the code below is sent for PHONE without
        // typing it.
        assertEquals(PHONE, ((TextView) edit.findViewById(R.id.reg_phoneNum)).getText().toString());
        edit.findViewById(R.id.reg_getcode).performClick();
        type(edit, R.id.reg_code, code(PHONE, "2"));
        type(edit, R.id.reg_pwd, "112233");
        type(edit, R.id.reg_againpwd, "112233");
        assertEquals("修改成功", toastAfterClick(edit, R.id.reg_sure));
        assertTrue(edit.isFinishing());
        assertEquals("112233", shop(PHONE).pwd);
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        loginSeedShop();
        // Built directly rather than reached by navigation; it reads the phone from the session
        // loginSeedShop saved.
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        assertEquals("当前手机号\n" + PHONE, ((TextView) modify.findViewById(R.id.tv_phone)).getText().toString());
        type(modify, R.id.reg_phone, "13900002222");
        assertEquals(modify.getString(R.string.sendcode), toastAfterClick(modify, R.id.reg_getcode));
        type(modify, R.id.reg_code, code("13900002222", "4"));
        assertEquals("绑定成功", toastAfterClick(modify, R.id.ab_right));
        assertTrue(modify.isFinishing());
        // The shop with id "1" now has the new phone and no shop has the old one, so the binding
        // moved rather than being copied.
        assertEquals("1", shop("13900002222").shopId);
        assertNull(shop(PHONE));
    }

    @Test
    public void logoutClosesEverythingAndOpensLogin() throws Exception {
        MainActivity main = home();
        SetUpActivity setUp = settings(main);
        assertEquals("关于悦途通1.0", ((TextView) setUp.findViewById(R.id.tv_code)).getText().toString());
        setUp.findViewById(R.id.tv_out).performClick();
        // btn_right on the dialog confirms the logout; idling afterwards runs the logout work
        // posted to the main looper.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing() && setUp.isFinishing());
        next(setUp, LoginActivity.class);
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(SPUtils.getObject(app(), SPUtils.user));
        // After logout the saved username reads as an empty string, not null.
        assertEquals("", SPUtils.getStringData(app(), "username"));
        assertNull(AppConfig.loginUser);
    }

    @Test
    public void aLoginElsewhereForcesLogout() throws Exception {
        // A home screen of an earlier login in this run, logged out and destroyed, stays silent.
        loginSeedShop();
        // The controller is kept, unlike next(), so this first home screen can be taken through
        // pause, stop and destroy below.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, shadowOf(launch()).getNextStartedActivity()).setup();
        SetUpActivity setUp = settings(first.get());
        setUp.findViewById(R.id.tv_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the first home fully means the one toast counted later can only come from the
        // second home.
        first.pause().stop().destroy();
        LoginActivity login = next(setUp, LoginActivity.class);
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_pwd, "123456");
        login.findViewById(R.id.login_sure).performClick();
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);

        ShadowToast.reset();
        // The chat SDK is made to report a login on another device to the current session's
        // listeners.
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast shows that the destroyed first home screen did not react as well.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.login_other), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
        // Only the login screen was started from the home, no second screen after it.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(SPUtils.getObject(app(), SPUtils.user));
        assertEquals("", SPUtils.getStringData(app(), "username"));
        assertNull(EMClient.getInstance().getCurrentUser());
    }
}
