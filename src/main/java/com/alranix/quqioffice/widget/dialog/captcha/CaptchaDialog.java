/*
 * Hosts a CaptchaView in a full-screen, transparent dialog window. Whatever the captcha reports,
 * the dialog closes first and then passes the same result on to the listener set by
 * setCaptchaListener. dismiss also hands the view to a later main-thread task that releases it.
 */
package com.alranix.quqioffice.widget.dialog.captcha;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.widget.captchaView.CaptchaListener;
import com.alranix.quqioffice.widget.captchaView.CaptchaView;

/**
 * Shows the web captcha of CaptchaView in a dialog. The dialog closes with the captcha's result,
 * which goes on to the listener.
 */
public class CaptchaDialog extends AppCompatDialog {

    /**
     * Created in onCreate and set back to null by dismiss.
     */
    private CaptchaView captchaView;
    private CaptchaListener captchaListener;

    public CaptchaDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * May be set before or after show, since it is read only when the captcha reports.
     */
    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captchaView = new CaptchaView(getContext());
        setContentView(captchaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        captchaView.setListener(new CaptchaListener() {
            @Override
            public void onSuccess(String appId, String randStr, String ticket) {
                // Dismissing first means the caller's listener runs with the dialog already
                // closed.
                dismiss();
                if (captchaListener != null) {
                    captchaListener.onSuccess(appId, randStr, ticket);
                }
            }

            @Override
            public void onError() {
                dismiss();
                if (captchaListener != null) {
                    captchaListener.onError();
                }
            }
        });
        // Loading begins only after the listener is set.
        captchaView.loadCaptcha();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Released after the captcha view has finished handling its result.
        final CaptchaView view = captchaView;
        // Clearing the field first means a second dismiss finds null, so the view is released only
        // once.
        captchaView = null;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.release();
                }
            });
        }
    }
}
