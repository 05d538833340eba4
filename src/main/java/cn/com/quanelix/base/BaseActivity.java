/*
 * Base class for the app's activities. onCreate registers the activity with ActivityManager,
 * points MyApplication's current context at it, inflates the layout id that the subclass returns
 * from getContentViewId, and then calls the subclass's initView. It also offers helpers to start
 * activities with one extra, show toasts and show a loading dialog. It runs a permission flow
 * where requestPermission keeps a PermissionHandler for onRequestPermissionsResult to call later.
 * onDestroy removes the activity from the stack and releases the disposable and any dialog still
 * showing.
 */
package cn.com.quanelix.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import cn.com.quanelix.Utils.ActivityManager;
import cn.com.quanelix.Utils.DialogUtils;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.PermissionHandler;
import cn.com.quanelix.Utils.PermissionUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.ui.activity.ActionBarUI;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public abstract class BaseActivity extends ActionBarUI {
    public Dialog logdingDialog;
    /**
     * Set by requestPermission only when the system has to be asked, and read back in
     * onRequestPermissionsResult.
     */
    private PermissionHandler mHandler;

    // 网络
    public String LogName = "ohhttp";

    public Context context;
    /**
     * Subclasses keep an Rx subscription here so that onDestroy disposes it along with the
     * activity.
     */
    public Disposable disposable;

    public abstract void initView();

    public abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保存所有在栈中的activity
        ActivityManager.getInstance().addActivity(this);
        int layoutResID = getContentViewId();
        // Every activity built on this class replaces the shared currentContext here and in onResume,
        // so MyApplication.getCurrentContext returns the latest one created or shown again.
        MyApplication.setCurrentContext(this);
        setContentView(layoutResID);
        context = this;
        // Runs after setContentView and after context is assigned, so subclass code can already
        // find views and use context.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentContext(this);
    }

    public void openUI(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * 打开页面的接收结果
     *
     * @param mclass
     * @param key
     * @param Activity_text
     * @param requestCode
     */
    public void openUIResult(Class<?> mclass, String key, String Activity_text, int requestCode) {
        Intent intent = new Intent(this, mclass);
        intent.putExtra(key, Activity_text);
        // requestCode comes back as requestCode in onActivityResult.
        startActivityForResult(intent, requestCode);

    }

    public void openUISerializable(Class<?> mclass, String key, Serializable serializable) {
        Intent intent = new Intent(this, mclass);
        intent.putExtra(key, serializable);
        startActivity(intent);
    }

    public void openUIString(Class<?> mclass, String key, String data) {
        Intent intent = new Intent(this, mclass);
        intent.putExtra(key, data);
        startActivity(intent);
    }

    public void showTvToast(String content) {
        ToastUtil.show(content);
    }

    public void showTvToast(int content) {
        ToastUtil.show(content);
    }

    public void showDialog() {
        // Builds a new dialog on every call. Errors from show() are caught and printed instead of
        // propagating.
        logdingDialog = DialogUtils.createLoadingDialog(context);
        if (logdingDialog != null) {
            try {
                logdingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void dissDialog() {
        // 关闭对话框
        if (logdingDialog != null && logdingDialog.isShowing()) {
            logdingDialog.dismiss();
            // Cleared only when the dialog was showing; a dialog that is not showing keeps its
            // reference.
            logdingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 弹栈
        ActivityManager.getInstance().finishActivity(this);
        if (disposable != null) {
            disposable.dispose();
            LogUtil.i("disposable.dispose()");
        }
        // 关闭对话框
        if (logdingDialog != null && logdingDialog.isShowing()) {
            logdingDialog.dismiss();
            logdingDialog = null;
        }
    }

    /**
     * 请求权限
     *
     * @param permissions 权限列表
     * @param handler 权限回调
     */
    public void requestPermission(String[] permissions, PermissionHandler handler) {
        // If every permission is already held, onGranted runs at once, before this method returns.
        // Otherwise the handler is kept and the system asks with request code 1.
        if (PermissionUtils.hasSelfPermissions(this, permissions)) {
            handler.onGranted();
        } else {
            mHandler = handler;
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mHandler is set only when requestPermission had to ask; while it is null, results are
        // ignored.
        if (mHandler != null) {
            if (PermissionUtils.verifyPermissions(grantResults)) { //同意了权限申请
                mHandler.onGranted();
            } else { //拒绝了权限申请
                // A denial where PermissionUtils reports no rationale is treated as "never ask
                // again". The handler's onNeverAsk decides what happens, and if it returns false a
                // toast points to system settings. Any other denial goes to onDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
                    if (!mHandler.onNeverAsk()) { //never ask again
                        showTvToast("权限已被拒绝,请在设置-应用-权限中打开");
                    }
                } else {
                    mHandler.onDenied();
                }
            }
        }
    }
}
