// Stand-in for the QQ Connect open SDK (not served by any registry): the callback of a QQ
// sign-in or share request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
