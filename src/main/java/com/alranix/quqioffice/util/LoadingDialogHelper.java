/*
 * Shows a non-cancelable loading dialog and dismisses it. The dialog is built on the first show
 * and reused after that. Its message is fixed when it is built, so a later call with other text
 * still shows the first text. Nothing is shown when the context's activity is destroyed.
 */
package com.alranix.quqioffice.util;

import android.content.Context;

import app.base.ui.dialog.LoadingAlertDialog;
import app.util2.ActivityUtils;

public class LoadingDialogHelper {
    private LoadingAlertDialog dialog;

    public void showLoading(Context context) {
        showLoadingMessage(context, "加载中...");
    }

    public void showLoadingMessage(Context context, String text) {
        if (ActivityUtils.isActivityDestroyed(context)) {
            return;
        }
        if (dialog == null) {
            LoadingAlertDialog.LoadingDialogBuilder builder = new LoadingAlertDialog.LoadingDialogBuilder(context);
            builder.setMessage(text);
            builder.setCancelable(false);
            dialog = builder.create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Replaces the held dialog; passing null makes the next show build a fresh one.
     */
    public void setDialog(LoadingAlertDialog dialog) {
        this.dialog = dialog;
    }
}
