/*
 * Dialog that lets the user enter an integer price for an encrypted space and saves it through
 * setEncryptedStatus. onCreate fills the input with initialPrice when it is positive, filters
 * typed text, opens the keyboard and blurs the optional container behind the dialog. The confirm
 * button checks the input length and calls submitPrice. showError and a lazily made Handler show a
 * message for two seconds. The overridden dismiss removes the blur, reports onCancel and clears
 * pending Handler work, and submitPrice dismisses before reporting onPriceSet, so on success the
 * listener sees onCancel first.
 */
package com.alranix.quqioffice.widget.encryptedspace;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.umeng.analytics.MobclickAgent;
import jp.wasabeef.blurry.Blurry;

public class EncryptedSpacePriceDialog extends AppCompatDialog {

    private Context context;
    private EncryptedSpacePriceListener listener;
    private ViewGroup container;
    /**
     * Shared by every submission; shown in submitPrice and dismissed in each of its callbacks.
     */
    private LoadingDialogHelper loadingDialog;

    private long spaceId;
    private int initialPrice;

    private EditText priceInput;
    private TextView errorView;
    /**
     * Created lazily by showError and set back to null by dismiss; it only carries hideErrorTask.
     */
    private Handler handler;
    private TextView confirmButton;
    /**
     * Created once and reused, so removeCallbacks in showError can cancel the hide that is already
     * pending.
     */
    private Runnable hideErrorTask;

    // Set before our own setText so the resulting callback is skipped
    private boolean ignoreTextChange;

    public EncryptedSpacePriceDialog(@NonNull Context context,
                                     long spaceId,
                                     int initialPrice,
                                     ViewGroup container,
                                     EncryptedSpacePriceListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.container = container;
        this.spaceId = spaceId;
        this.initialPrice = initialPrice;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        loadingDialog = new LoadingDialogHelper();
    }

    /**
     * Runs for every close path: cancel button, back, outside touch and a successful save. The
     * blur is removed only while the container is still attached. Clearing the Handler stops
     * hideErrorTask from running after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (container != null && ViewCompat.isAttachedToWindow(container)) {
            Blurry.delete(container);
        }
        if (listener != null) {
            listener.onCancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so the layout inflated next can load vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.encrypted_sapce_price_dialog_layout);
        // Without a window the method returns here, so no views are bound and neither the buttons
        // nor the input filter are set up.
        if (getWindow() == null) return;
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        confirmButton = findViewById(R.id.tv_button);
        errorView = findViewById(R.id.tv_err_msg);
        priceInput = findViewById(R.id.et_input);
        if (initialPrice > 0) {
            // Set before the TextWatcher is attached, so this prefilled text is not filtered; the
            // cursor is moved to the end.
            priceInput.setText(initialPrice + "");
            priceInput.setSelection(priceInput.getText().length());
        }
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                String txt = s.toString();
                // Dots are stripped so only an integer can be entered, e.g. "1.5" becomes "15".
                // The flag makes the callback raised by this setText return without filtering
                // again.
                if (txt.contains(".")) {
                    ignoreTextChange = true;
                    txt = txt.replace(".", "");
                    priceInput.setText(txt);
                    priceInput.setSelection(txt.length());
                }
                // When the text begins with 0, every '0' in it is removed, e.g. "05" becomes "5".
                // For "0.5" both branches run: each setText is skipped once and the result is "5".
                if (txt.startsWith("0")) {
                    ignoreTextChange = true;
                    txt = txt.replace("0", "");
                    priceInput.setText(txt);
                    priceInput.setSelection(txt.length());
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "pay_cancleBtn_click");
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "pay_confirmBtn_click");
                Editable editable = priceInput.getText();
                // Accepts one to three characters, so the largest all-digit price is 999. Anything
                // else shows the format error without sending a request.
                if (editable == null || editable.length() == 0 || editable.length() > 3) {
                    showError("格式错误，请重新输入");
                    return;
                }
                String price = editable.toString();
                submitPrice(price);
            }
        });

        if (priceInput != null) {
            // Posted so that focus and the keyboard request run after the view is attached and
            // laid out.
            priceInput.post(new Runnable() {
                @Override
                public void run() {
                    if (priceInput != null) {
                        priceInput.requestFocus();
                        InputMethodUtils.showKeyboard(priceInput);
                    }
                }
            });
        }
        if (getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard,
            // and STATE_VISIBLE asks for the keyboard to show when the window gets focus.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Blurs the container asynchronously with radius 3 only if it is attached; dismiss removes
        // the blur under the same check.
        if (container != null && ViewCompat.isAttachedToWindow(container)) {
            Blurry.Composer builder = Blurry.with(context);
            builder.radius(3);
            builder.async();
            builder.onto(container);
        }
    }

    private void submitPrice(String price) {
        loadingDialog.showLoadingMessage(context, "加载中...");
        // parsePrice returns 0 for text that Integer.valueOf rejects, and that 0 is still sent.
        final int realPrice = parsePrice(price) ;
        // The same realPrice that is sent here is reported to the listener on success.
        RequestController.INSTANCE.setEncryptedStatus(spaceId, 4, null, realPrice, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                loadingDialog.dismissLoading();
                if (confirmButton != null) {
                    confirmButton.setEnabled(true);
                }
                showError(msg == null ? "设置失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingDialog.dismissLoading();
                if (confirmButton != null) {
                    confirmButton.setEnabled(true);
                }
                // A null message falls back to showError's own default text.
                showError(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                MobclickAgent.onEvent(context, "pay_setup_success");
                loadingDialog.dismissLoading();
                dismiss();
                if (listener != null) {
                    listener.onPriceSet(realPrice);
                }
            }
        });
    }

    /**
     * Replaces any visible error text and restarts the 2000 ms hide timer, so repeated errors keep
     * the view visible until two seconds after the last one. Does nothing before onCreate has
     * bound errorView.
     */
    public void showError(String msg) {
        if (errorView == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (hideErrorTask == null) {
            hideErrorTask = new Runnable() {
                @Override
                public void run() {
                    // Checks attachment because the task can run after the view has left its
                    // window.
                    if (errorView != null && ViewCompat.isAttachedToWindow(errorView)) {
                        errorView.setVisibility(View.GONE);
                    }
                }
            };
        }
        errorView.setText(msg == null ? "输入密码有误，请重新输入" : msg);
        errorView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideErrorTask);
        handler.postDelayed(hideErrorTask, 2000);
    }

    /**
     * Any parse failure yields 0, e.g. "25" gives 25 and "abc" gives 0.
     */
    public int parsePrice(String priceStr) {
        int price = 0;
        try {
            price = Integer.valueOf(priceStr);
        } catch (Exception e) {
        }
        return price;
    }


    /**
     * Collects the constructor arguments; each call to show creates and shows a new dialog.
     */
    public static class PriceDialogBuilder {
        private Context context;
        private EncryptedSpacePriceListener listener;
        private ViewGroup container;
        private long spaceId;
        private int initialPrice;

        public PriceDialogBuilder(Context context) {
            this.context = context;
        }

        public PriceDialogBuilder setListener(EncryptedSpacePriceListener listener) {
            this.listener = listener;
            return this;
        }

        public PriceDialogBuilder setSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public PriceDialogBuilder setInitialPrice(int initialPrice) {
            this.initialPrice = initialPrice;
            return this;
        }

        public void show() {
            new EncryptedSpacePriceDialog(context,spaceId,initialPrice,container,listener).show();
        }
    }
}
