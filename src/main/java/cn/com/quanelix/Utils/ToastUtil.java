package cn.com.quanelix.Utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.quanelix.base.MyApplication;

/**
 * Short toasts on the application context. Safe to call from any thread: the toast is always
 * shown on the main thread. A null message shows nothing.
 */
public class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        if (msg == null) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            handler.post(toast);
        }
    }

    public static void show(int resId) {
        show(MyApplication.getContext().getString(resId));
    }
}
