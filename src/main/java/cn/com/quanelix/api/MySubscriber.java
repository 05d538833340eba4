/*
 * Bridges RxJava requests to screen callbacks while managing a loading dialog and error toasts.
 * The constructor builds the dialog from the current context, shows it only when isShowDialog is
 * set, and then hands it to the listener through onDialog. onSubscribe and onNext pass straight
 * through. onError picks a toast by exception type, forwards the error and dismisses the dialog,
 * while onComplete only dismisses. Because RxJava ends a stream with either onError or onComplete,
 * every finished request takes down a showing dialog.
 */
package cn.com.quanelix.api;

import android.app.Dialog;

import cn.com.quanelix.Utils.DialogUtils;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.base.MyApplication;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

public class MySubscriber<T> implements Observer<T> {

    private SubscriberListener<T> subscriberListener;
    private boolean isShowDialog;
    private Dialog loadingDialog;

    public MySubscriber(SubscriberListener<T> subscriberListener, boolean isShowDialog) {
        this.subscriberListener = subscriberListener;
        this.isShowDialog = isShowDialog;
        // The dialog is created even when it will not be shown, so the isShowing checks below keep
        // dismiss off a dialog that never appeared.
        loadingDialog = DialogUtils.createLoadingDialog(MyApplication.getCurrentContext());
        if (loadingDialog != null && isShowDialog) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (subscriberListener != null)
                subscriberListener.onDialog(loadingDialog);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.i("e == " + e.getMessage());
        // Branches are tested in order, and each one still forwards the error. An ApiException
        // shows the server's own message, timeouts and lost connections get network text, parse
        // failures get a parse notice, and anything else gets a generic network error.
        if (e instanceof SocketTimeoutException) {
            ToastUtil.show("连接超时，请检查您的网络状态");
            if (subscriberListener != null)
                subscriberListener.onError(e);
        } else if (e instanceof ConnectException) {
            ToastUtil.show("网络中断，请检查您的网络状态");
            if (subscriberListener != null)
                subscriberListener.onError(e);
        } else if (e instanceof ApiException) {
            ToastUtil.show(e.getMessage());
            if (subscriberListener != null)
                subscriberListener.onError(e);
        } else if (e instanceof IllegalStateException) {
            ToastUtil.show("解析错误");
            if (subscriberListener != null)
                subscriberListener.onError(e);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ToastUtil.show("解析错误");
            if (subscriberListener != null)
                subscriberListener.onError(e);

        } else {
            ToastUtil.show("网络错误");
            if (subscriberListener != null)
                subscriberListener.onError(e);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onComplete() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (subscriberListener != null) {
            subscriberListener.onSubscribe(d);
        }
    }

    @Override
    public void onNext(T t) {
        if (subscriberListener != null) {
            subscriberListener.onNext(t);
        }
    }
}
