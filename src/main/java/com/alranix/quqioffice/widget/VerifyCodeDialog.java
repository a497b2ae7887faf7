/*
 * A captcha dialog that loads the captcha's HTML from the server into a WebView and reloads it
 * whenever the WebView is tapped. The code is typed into a row of EditText fields whose focus
 * moves forward as characters are typed and back on deletion. An extra character is carried into
 * the next field. On confirm the fields are joined, and if the code has at least four characters
 * and a captcha id is known, the dialog closes and the listener receives the code and that id.
 * Fetch errors are shown as toasts, and empty messages are dropped.
 */
package com.alranix.quqioffice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnPairSelectedListener;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CaptchaRes;

public class VerifyCodeDialog extends androidx.appcompat.app.AppCompatDialog {
    private Context context;
    private final OnPairSelectedListener callback;
    private WebView captchaWebView;
    /**
     * Set only by a successful fetch that has both markup and id; while empty, confirm is refused.
     */
    private String captchaId;
    private LinearLayout inputLayout;
    /**
     * Shared by all input fields: each edit writes it in beforeTextChanged and reads it back in
     * afterTextChanged.
     */
    private boolean isDeleting;

    public VerifyCodeDialog(@NonNull Context context, OnPairSelectedListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.dialog_verify_layout);
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        captchaWebView = findViewById(R.id.iv_verify);
        TextView confirmView = findViewById(R.id.tv_confirm);
        inputLayout = findViewById(R.id.ll_input);
        captchaWebView.setHorizontalScrollBarEnabled(false);
        captchaWebView.setVerticalScrollBarEnabled(false);
        int childCount = inputLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = inputLayout.getChildAt(i);
            if (!(child instanceof EditText)) {
                continue;
            }
            // Only child 0 gets initial focus, and only if it is an EditText.
            if (i == 0) {
                child.requestFocus();
            }
            // This is the child index in the layout, which counts children that are not EditTexts
            // too.
            final int position = i;
            // on delete in an empty field, move focus back to the previous field
            child.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete in an empty field moves focus back; returning false still lets the
                    // field handle the key as usual.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (position > 0 && ((EditText) child).getText().length() <= 0) {
                            inputLayout.getChildAt(position - 1).requestFocus();
                        }
                    }
                    return false;
                }
            });
            ((EditText) child).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // More characters removed than inserted counts as a deletion, e.g. clearing
                    // one digit gives count 1 and after 0.
                    isDeleting = count > after;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isDeleting) {
                        if (position > 0) {
                            inputLayout.getChildAt(position - 1).requestFocus();
                        }
                    } else {
                        // The last field keeps focus while typing, since there is no next field to
                        // move to.
                        if (position < childCount - 1) {
                            // The next child is cast to EditText.
                            EditText nextEdit = (EditText) inputLayout.getChildAt(position + 1);
                            CharSequence extraText = null;
                            // If the field now holds two characters, e.g. "3" then "7" typed gives
                            // "37", the trailing "7" is cut and put into the next field.
                            if (s.length() > 1) {
                                extraText = s.subSequence(s.length() - 1, s.length());
                                s.delete(s.length() - 1, s.length());
                                if (extraText != null) {
                                    nextEdit.setText(extraText);
                                }
                            }
                            // Focus moves on after any non-deleting edit, including the first
                            // character in an empty field.
                            nextEdit.requestFocus();
                            if (extraText != null && extraText.length() > 0) {
                                // The cursor is placed after the carried character.
                                nextEdit.setSelection(1);
                            }
                        }
                    }
                }
            });
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = getInputCode();
                // Four non-empty single-character fields give length 4, which passes; the captcha
                // id must also be present.
                if (code != null && code.length() >= 4 && !TextUtils.isEmpty(captchaId)) {
                    dismiss();
                    if (callback != null) {
                        // The code is read again after dismiss and passed with the captcha id from
                        // the last successful fetch.
                        callback.onPairSelected(getInputCode(), captchaId);
                    }
                } else {
                    showToast("请输入完整的验证码！");
                }
            }
        });
        captchaWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each finished tap on the captcha fetches a new one; returning false still
                // delivers the touch to the WebView.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    refreshCaptcha();
                }
                return false;
            }
        });
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The first captcha is requested as soon as the dialog is created.
        refreshCaptcha();
    }

    public void refreshCaptcha() {
        RequestController.INSTANCE.getCaptchaImg(new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                showToast(TextUtils.isEmpty(msg) ? "获取验失败" : msg);
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                // An empty message is dropped by showToast, so the failure is silent.
                showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                CaptchaRes captchaRes = (CaptchaRes) response.data;
                // On an incomplete response the previous captcha id and picture stay in place.
                if (captchaRes == null || TextUtils.isEmpty(captchaRes.data) || TextUtils.isEmpty(captchaRes.id)) {
                    showToast("获取验失败");
                    return;
                }
                captchaId = captchaRes.id;
                if (captchaWebView != null) {
                    // The WebView is cleared first, then the markup is loaded inside a body with
                    // no margin and centered text.
                    captchaWebView.loadUrl("about:blank");
                    captchaWebView.loadData("<body style=' margin: 0px; text-align: center;'>" + captchaRes.data + "</body>", "text/html", "utf-8");
                }
            }
        });
    }

    public String getInputCode() {
        // Before onCreate has bound the layout an empty code is returned, and confirm would refuse
        // it.
        if (inputLayout == null) {
            return "";
        }
        StringBuilder code = new StringBuilder();
        int childCount = this.inputLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.inputLayout.getChildAt(i);
            if (!(child instanceof EditText)) {
                continue;
            }
            EditText editText = (EditText) child;
            // Fields are joined in layout order, so "a", "", "c", "d" gives "acd", length 3, which
            // fails the confirm check.
            code.append(editText.getText());
        }
        return code.toString();
    }

    private void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(context, msg);
    }

    /**
     * Collects the context and listener; build only creates the dialog.
     */
    public static class VerifyCodeDialogBuilder {
        private Context context;
        private OnPairSelectedListener callback;

        public VerifyCodeDialogBuilder(Context context) {
            this.context = context;
        }

        public VerifyCodeDialogBuilder setCallback(OnPairSelectedListener callback) {
            this.callback = callback;
            return this;
        }

        public VerifyCodeDialog build() {
            return new VerifyCodeDialog(context, callback);
        }
    }
}
