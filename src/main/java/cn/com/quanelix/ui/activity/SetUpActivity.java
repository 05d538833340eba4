/*
 * Settings screen with three actions. The password row opens EditPwdActivity. The about row,
 * labelled with the installed version name, opens ShopActivity with a "title" extra. Logout first
 * asks for confirmation in a reused MyDialog, then logs out of the chat client. Only after that
 * logout succeeds are the stored user, the in-memory login user, the chat helper state and the
 * saved username cleared, all activities finished, and the login screen opened.
 */
package cn.com.quanelix.ui.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.ActivityManager;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.chatmanager.DemoHelper;
import cn.com.quanelix.widget.MyDialog;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_modify_paw;
    private TextView tv_out, tv_code;
    /**
     * Created on the first logout click and reused for later ones.
     */
    private MyDialog myDialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_setup;
    }

    @Override
    public void initView() {
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "设置");
        rl_modify_paw = (RelativeLayout) findViewById(R.id.rl_modify_paw);
        rl_modify_paw.setOnClickListener(this);
        tv_out = (TextView) findViewById(R.id.tv_out);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_out.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        // The version name is appended directly; it is empty when the package lookup fails.
        tv_code.setText("关于悦途通" + getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_modify_paw:
                //修改密码
                openUI(EditPwdActivity.class);
                break;
            case R.id.tv_code://关于
                openUIString(ShopActivity.class, "title", "悦途通");
                break;
            case R.id.tv_out:
                if (myDialog == null) {
                    myDialog = new MyDialog(context);
                }
                // The builder chain reuses the same dialog each time. Cancel only dismisses it;
                // confirm dismisses it and then starts toLogout.
                myDialog.setTitle("提示").setMessage("确定注销该账号？").setNegativeButton("取消", new MyDialog.onClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        myDialog.dismiss();
                    }
                }).setPositiveButton("确定", new MyDialog.onClickRightListener() {
                    @Override
                    public void onClickRight() {
                        myDialog.dismiss();
                        toLogout();
                    }
                }).show();
                break;
        }
    }

    /**
     * 获取应用的版本信息
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Stays empty if the lookup throws, so the caller always gets a non-null string.
        String version = "";
        try {
            // Flag 0 requests no extra package details; versionName is the one read from the
            // manifest.
            version = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void toLogout() {
        // The progress dialog opened here is closed in both onSuccess and onError.
        showDialog();
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                dissDialog();
                // Local login state is cleared only after the chat logout succeeded, so a failed
                // logout leaves the user signed in on both sides.
                SPUtils.setObject(context, SPUtils.user, null);
                AppConfig.loginUser = null;
                DemoHelper.getInstance().reset();
                SPUtils.setStringData(context, "username", "");
                try {
                    // Both branches end by opening LoginActivity; the catch only logs the
                    // exception and returns early after doing so.
                    ActivityManager.getInstance().finishAllActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                    openUI(LoginActivity.class);
                    return;
                }
                openUI(LoginActivity.class);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // Only the chat client's error message is shown; no stored data is changed.
                dissDialog();
                showTvToast(message);
            }
        });
    }
}
