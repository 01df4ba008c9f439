/*
 * Wraps a listener for an Rx request: onStart shows a loading button or a progress dialog,
 * completion or failure hides it, each item goes to the listener, and a failure becomes a code and
 * a text to show.
 */
package com.evterel.component.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.LoadingButton;

import java.io.IOException;

import rx.Subscriber;

/**
 * Shows a request's progress (a dialog or a loading button), hands its result to the listener,
 * and shows the text of a failure.
 */
public class MySubscriber<T> extends Subscriber<T> {
    private final Context context;
    private final boolean showProgress;
    private final boolean cancelable;
    private final LoadingButton button;
    private final NoErrSubscriberListener<T> listener;
    private ProgressDialog dialog;

    public MySubscriber(Context context, boolean showProgress, boolean cancelable, NoErrSubscriberListener<T> listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        // There is no button, so onStart decides on the dialog by showProgress.
        this.button = null;
        this.listener = listener;
    }

    public MySubscriber(Context context, LoadingButton button, NoErrSubscriberListener<T> listener) {
        this.context = context;
        this.showProgress = false;
        // With a button, no dialog is ever shown.
        this.cancelable = false;
        this.button = button;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (button != null) {
            button.setLoading(true);
        } else if (showProgress) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCancelable(cancelable);
            if (cancelable) {
                // Cancelling the dialog unsubscribes, so no later result or error reaches the
                // listener.
                dialog.setOnCancelListener(d -> unsubscribe());
            }
            dialog.show();
        }
    }

    private void end() {
        if (button != null) {
            button.setLoading(false);
        }
        // dialog stays null when no progress was asked for.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCompleted() {
        end();
    }

    @Override
    public void onError(Throwable e) {
        end();
        int code = ErrCode.NET_ERROR.getCode();
        // An IOException, such as a failed connection, shows the network text; other errors that
        // aren't ApiException show nothing but still report -1.
        String msg = e instanceof IOException ? ErrCode.NET_ERROR.getShowMsg() : null;
        if (e instanceof ApiException) {
            code = ((ApiException) e).code;
            msg = e.getMessage();
            // The known text for the code replaces the server's message: for example,
            // ApiException(1002, ...) shows TOKEN_INVALID's text, while an unknown code such as
            // 2001 keeps the server's message.
            for (ErrCode err : ErrCode.values()) {
                if (err.getCode() == code) {
                    msg = err.getShowMsg();
                    break;
                }
            }
        }
        if (msg != null) {
            ToastUtil.showMessage(context, msg);
        }
        // Only a HaveErrSubscriberListener hears the code; a plain listener hears nothing of a
        // failure.
        if (listener instanceof HaveErrSubscriberListener) {
            ((HaveErrSubscriberListener<T>) listener).onError(code);
        }
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }
}
