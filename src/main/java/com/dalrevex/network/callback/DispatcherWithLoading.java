package com.dalrevex.network.callback;

import android.app.Activity;

import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;

/**
 * Shows the loading HUD while a request runs, dismisses it on the result and hands the result on.
 * A delegate that only takes success gets no failure, so the user is told by a toast instead.
 */
public class DispatcherWithLoading<T> implements DispatcherCallback<T> {
    private final Activity activity;
    private final Dispatcher<T> dispatcher;

    public DispatcherWithLoading(Activity activity, Dispatcher<T> dispatcher) {
        this.activity = activity;
        this.dispatcher = dispatcher;
        ProgressHUD.show(activity);
    }

    @Override
    public void onSuccess(String message, T data) {
        ProgressHUD.dismiss(activity);
        DispatcherManager.getInstance().onSuccess(dispatcher, message, data);
    }

    @Override
    public void onFailure(int code, String message) {
        ProgressHUD.dismiss(activity);
        if (dispatcher instanceof DispatcherCallback) {
            DispatcherManager.getInstance().onFailure(dispatcher, code, message);
        } else {
            Utils.toast(activity, message);
        }
    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        if (dispatcher instanceof DispatcherCallback) {
            DispatcherManager.getInstance().onError(dispatcher, e);
        } else {
            Utils.toast(activity, "网络异常，请稍后重试");
        }
    }
}
