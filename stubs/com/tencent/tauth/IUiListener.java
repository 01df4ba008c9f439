/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves: the share result
 * callback.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
