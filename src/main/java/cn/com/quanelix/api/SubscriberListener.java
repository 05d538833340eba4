/*
 * Callbacks MySubscriber forwards to; onDialog gets the loading dialog only when showing was
 * requested.
 */
package cn.com.quanelix.api;

import android.app.Dialog;

import io.reactivex.disposables.Disposable;

public interface SubscriberListener<T> {

    void onNext(T t);

    void onError(Throwable e);

    void onSubscribe(Disposable disposable);

    void onDialog(Dialog loadingDialog);
}
