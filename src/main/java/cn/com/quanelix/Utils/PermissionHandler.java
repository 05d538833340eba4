package cn.com.quanelix.Utils;

/**
 * The answer to BaseActivity.requestPermission.
 */
public abstract class PermissionHandler {

    /**
     * 权限通过
     */
    public abstract void onGranted();

    /**
     * 权限被拒绝
     */
    public void onDenied() {
    }

    /**
     * 权限被拒绝且不再询问；返回 false 时提示用户去设置中打开
     */
    public boolean onNeverAsk() {
        return false;
    }
}
