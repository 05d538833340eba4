/*
 * Tests MySubscriber's error path: each kind of throwable must turn into its own toast, reach the
 * listener's onError and close the loading dialog. A subscriber built with true hands the dialog
 * it shows to onDialog during construction, which is how the dialog is captured. Both tests first
 * set a set-up LoginActivity as MyApplication's current context. The second test makes a real
 * request with the server stopped, to check that a refused connection is reported as a
 * ConnectException.
 */
package cn.com.quanelix.api;

import android.app.Dialog;

import com.google.gson.JsonParseException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.base.MyApplication;
import cn.com.quanelix.ui.activity.LoginActivity;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MySubscriberTest extends AppTestBase {

    @Test
    public void eachFailureToastsReachesTheListenerAndClosesTheDialog() throws Exception {
        MyApplication.setCurrentContext(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The two arrays run in parallel, so errors[i] expects toasts[i]: IllegalStateException
        // and JsonParseException both give "解析错误", a plain RuntimeException gives "网络错误", and an
        // ApiException shows its own message.
        Throwable[] errors = {new SocketTimeoutException(), new ConnectException(), new IllegalStateException(),
                new JsonParseException("x"), new RuntimeException("http 500"), new ApiException("500", "店铺不存在")};
        String[] toasts = {"连接超时，请检查您的网络状态", "网络中断，请检查您的网络状态", "解析错误", "解析错误", "网络错误", "店铺不存在"};
        for (int i = 0; i < errors.length; i++) {
            final List<Throwable> heard = new ArrayList<>();
            final Dialog[] dialog = new Dialog[1];
            MySubscriber<Object> subscriber = new MySubscriber<>(new SubscriberListener<Object>() {
                public void onNext(Object o) {
                }

                public void onError(Throwable e) {
                    heard.add(e);
                }

                public void onSubscribe(Disposable disposable) {
                }

                public void onDialog(Dialog loadingDialog) {
                    dialog[0] = loadingDialog;
                }
            }, true);
            // The dialog was captured during construction and is already showing before any error
            // arrives.
            assertTrue(dialog[0].isShowing());
            subscriber.onError(errors[i]);
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(errors[i], heard.get(0));
            assertFalse(dialog[0].isShowing());
            // The reset keeps this toast from satisfying the next iteration's wait.
            ShadowToast.reset();
        }
    }

    @Test
    public void aClosedServerIsReportedAsAnInterruptedNetwork() throws Exception {
        MyApplication.setCurrentContext(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Stopping the server before the request leaves its port refusing connections; false
        // builds the subscriber without a loading dialog.
        server.stop();
        final List<Throwable> heard = new ArrayList<>();
        RetrofitManager.getInstance().getApi().getCode("13800000000", "3")
                .subscribe(new MySubscriber<>(new SubscriberListener<Object>() {
                    public void onNext(Object o) {
                    }

                    public void onError(Throwable e) {
                        heard.add(e);
                    }

                    public void onSubscribe(Disposable disposable) {
                    }

                    public void onDialog(Dialog loadingDialog) {
                    }
                }, false));
        waitUntil(() -> !heard.isEmpty());
        // The refused connection reaches the listener as a ConnectException and gets the
        // interrupted-network toast.
        assertTrue(heard.get(0) instanceof ConnectException);
        assertEquals("网络中断，请检查您的网络状态", ShadowToast.getTextOfLatestToast());
    }
}
