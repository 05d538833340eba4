/*
 * Decides where the app goes after launch. It first asks for write access to external storage.
 * When that is granted, it waits 1.5 seconds and sends anyone with no stored "username" to
 * LoginActivity, and otherwise refreshes the shop info using the stored shop id and token. On a
 * "200" reply it saves the returned user, audit flag and token. It then logs into the Hyphenate
 * chat server as "shop" plus the shop id, and only a successful chat login opens MainActivity.
 * Refusing the permission only closes this screen, while a non-200 reply, a network error, an
 * exception while building the request, or a failed chat login each opens LoginActivity and closes
 * it.
 */
package cn.com.quanelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.DialogUtils;
import cn.com.quanelix.Utils.PermissionHandler;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.LoginBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.chatmanager.DemoHelper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:
 */

public class StartActivity extends BaseActivity {

    private Dialog loadingDialog;
    private UserBean user;

    @Override
    public int getContentViewId() {
        return R.layout.activity_start;
    }

    @Override
    public void initView() {
        // Built before the permission request, so it exists before any later step runs.
        loadingDialog = DialogUtils.createLoadingDialog(context);
        requestManiFest();
    }

    private void requestManiFest() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermission(permissions, new PermissionHandler() {
            @Override
            public void onGranted() {

                // The Handler is created on the main thread, so the delayed check and the
                // navigation it starts run there after 1500 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Reads the literal key "username" rather than an SPUtils constant; an
                        // absent or empty value counts as not logged in.
                        if (TextUtils.isEmpty(SPUtils.getStringData(context,
                                "username")))// 判断是否登陆
                        {
                            openUI(LoginActivity.class);
                            finish();
                        } else {
                            getInfo();
                        }

                    }
                }, 1500); // 1.5秒后跳转
            }

            @Override
            public boolean onNeverAsk() {
                // Both refusal paths toast the same message and close this screen without opening
                // any other.
                showTvToast(R.string.permis);
                finish();
                return true;
            }

            @Override
            public void onDenied() {
                super.onDenied();
                showTvToast(R.string.permis);
                finish();
            }
        });
    }

    private void getInfo() {
        // Catches failures raised while the request is built, such as reading the stored user.
        // Those failures go to LoginActivity, while failures after subscribing arrive in onError.
        try {
            RetrofitManager.getInstance().getApi().getShopInfo(
                    ((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                    SPUtils.getStringData(this, SPUtils.token)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<LoginBean>(new SubscriberListener<LoginBean>() {
                @Override
                public void onNext(LoginBean loginBean) {
                    if (loginBean.getRet().equals("200")) {
                        // The user object, the isAudit flag, AppConfig.loginUser and AppConfig.token are all
                        // written before the chat login starts. They are in place by the time
                        // MainActivity opens.
                        SPUtils.setObject(context, SPUtils.user, loginBean.getData());
                        SPUtils.setStringData(context, SPUtils.isAudit, loginBean.getData().getIsAudit());
                        AppConfig.loginUser = loginBean.getData();
                        AppConfig.token = loginBean.getToken();
                        // Uses the shop id from the fresh response, not the one read from storage
                        // for the request.
                        imLogin(loginBean.getData().getShopId());
                    } else {
                        showTvToast(loginBean.getReson());
                        openUI(LoginActivity.class);
                        finish();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    // Any network or parsing failure is treated as being logged out.
                    openUI(LoginActivity.class);
                    finish();
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onDialog(Dialog dia) {
                }
            }, true));

        } catch (Exception e) {
            e.printStackTrace();
            openUI(LoginActivity.class);
            finish();
        }
    }

    private void imLogin(String shopId) {
        // The dialog is closed in both login callbacks, on success only after MainActivity is
        // opened.
        showDialog();
        // The chat account name is "shop" followed by the shop id, e.g. shop id "25" gives
        // "shop25", and every shop uses the same AppConfig.imPwd.
        EMClient.getInstance().login("shop" + shopId, AppConfig.imPwd, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded on the callback's thread before MainActivity
                // opens. The UI steps are posted through runOnUiThread.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.i(LogName, "登录聊天服务器成功！");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Records the same "shop" plus shop id name that was used to log in.
                        DemoHelper.getInstance().setCurrentUserName("shop" + shopId);
                        openUI(MainActivity.class);
                        dissDialog();
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                dissDialog();
                Log.i(LogName, String.format("登录聊天服务器失败！code=%s ---- message=%s", code, message));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTvToast("环信登录失败，请稍后再试");
                        // The user and token saved in getInfo stay stored even though this path
                        // returns to the login screen.
                        openUI(LoginActivity.class);
                        finish();
                    }
                });
            }
        });

    }
}
