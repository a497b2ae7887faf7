/*
 * Lets the user enter a whole number of biscuits to give to the friend identified by friendId,
 * limited by the wallet balance fetched from the server. Calling show() creates the views through
 * onCreate and then calls loadBalance(), which fills in balance and the balance line. A
 * TextWatcher rewrites the input as the user types: it drops dots, strips leading zeros and clamps
 * the amount to the balance. The pay button checks the text, disables itself and sends the gift
 * request. Success dismisses the dialog and notifies the callback, while failure re-enables the
 * button.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.util.LoadingDialogHelper;

import app.callback.DialogCallback;
import app.util2.NumberUtils;

public class GiveBiscuitDialog extends AppCompatDialog {

    private Context context;
    private EditText amountInput;
    private TextView payButton;
    private TextView errorMessage;
    /**
     * Only dismiss() reads this handler, to clear its pending messages when it is non-null.
     */
    private Handler handler;
    /**
     * This is set just before the watcher calls setText itself, so the nested afterTextChanged
     * that setText fires returns at once instead of rewriting the text again.
     */
    private boolean suppressTextChange;
    /**
     * The balance stays 0 until loadBalance succeeds, so any positive amount typed before then is
     * clamped by the watcher.
     */
    private float balance;
    private String friendId;
    private LoadingDialogHelper loadingHelper;
    private DialogCallback callback;

    /**
     * Every dismissal reports onCancel(true), including the one after a successful gift, so on
     * success the callback receives onCancel(true) and then onConfirm().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null){
            callback.onCancel(true);
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The loading helper is created here; loadBalance also recreates it if it is null.
     */
    public GiveBiscuitDialog(@NonNull Context context, String friendId, DialogCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.friendId = friendId;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        loadingHelper = new LoadingDialogHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtil.logEvent(context, "presentBiscuit_popup");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Every later findViewById depends on this layout, and a missing window ends setup before
        // any view or listener is wired.
        setContentView(R.layout.give_biscuit_dialog_layout);
        if (getWindow() == null) {
            return;
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        payButton = findViewById(R.id.tv_button);
        errorMessage = findViewById(R.id.tv_err_msg);
        amountInput = findViewById(R.id.et_input);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // skip the change triggered by our own setText below
                if (suppressTextChange) {
                    suppressTextChange = false;
                    return;
                }
                String text = s.toString();
                // The three rewrites act in order on the local text. For example, "0.5" becomes
                // "05" here, then "5" in the next step, and with a balance of 3 it becomes
                // toIntString(3) in the clamp.
                if (text.contains(".")) {
                    suppressTextChange = true;
                    text = text.replace(".", "");
                    amountInput.setText(text);
                    amountInput.setSelection(text.length());
                }
                if (text.startsWith("0")) {
                    suppressTextChange = true;
                    // "^0+" removes every leading zero, so "007" becomes "7" and "0" becomes an
                    // empty field.
                    text = text.replaceFirst("^0+", "");
                    amountInput.setText(text);
                    amountInput.setSelection(text.length());
                }
                // The empty check avoids comparing a blank field; an unparsable text counts as 0
                // through parseIntOrZero, so it is never clamped.
                if (text.length() > 0 && balance < NumberUtils.parseIntOrZero(text)) {
                    suppressTextChange = true;
                    text = NumberUtils.toIntString(balance);
                    amountInput.setText(text);
                    amountInput.setSelection(text.length());
                }

            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.logEvent(context, "presentBiscuit_popup_cancle_click");
                dismiss();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = amountInput.getText();
                // An amount needs one to three characters. Four or more is refused here even when
                // the watcher would allow it.
                if (editable == null || editable.length() <= 0 || editable.length() > 3) {
                    showToast("格式错误，请重新输入");
                    return;
                }

                // A lone "0" is treated as an empty balance rather than a format error.
                if ("0".contentEquals(editable)) {
                    showToast("曲奇饼余额不足，请先充值");
                    return;
                }

                AnalyticsUtil.logEvent(context, "presentBiscuit_popup_confirm_click");
                String str = editable.toString();
                // The button stays disabled until the request fails, so repeated taps cannot send
                // the gift twice.
                payButton.setEnabled(false);
                giveBiscuit(str);
            }
        });
        if (amountInput != null) {
            // The post defers focusing until the view is attached and laid out, so the keyboard
            // request reaches a focused field.
            amountInput.post(new Runnable() {
                @Override
                public void run() {
                    if (amountInput != null) {
                        amountInput.requestFocus();
                        InputMethodUtils.showKeyboard(amountInput);
                    }
                }
            });
        }
        if (getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's window talk to the soft keyboard,
            // and STATE_VISIBLE asks for it to open with the window.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();

        // This runs after super.show(), so onCreate has already assigned errorMessage, which
        // onSuccess writes to.
        loadBalance();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(context, msg);
    }

    public void loadBalance() {
        if (loadingHelper == null){
            loadingHelper = new LoadingDialogHelper();
        }
        loadingHelper.showLoading(context);
        RequestController.INSTANCE.getWalletInfo(new HttpCallback() {
            @Override
            public void onSuccess(@Nullable ESResponse baseResponse, boolean fromCache) {
                loadingHelper.dismissLoading();
                // If the data is null, balance and the balance line stay as they were.
                WalletInfo info = (WalletInfo)baseResponse.data;
                if (info == null){
                    return;
                }
                balance = info.biscuit;
                errorMessage.setTextColor(context.getResources().getColor(R.color.gray_999));
                errorMessage.setText(context.getString(R.string.biscuit_balance_1,  NumberUtils.formatDecimal(balance)));
            }

            @Override
            public void onFailed(int code, @Nullable String msg) {
                loadingHelper.dismissLoading();
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onException(@Nullable Throwable e, @Nullable String msg) {
                loadingHelper.dismissLoading();
                ToastUtils.showToast(context, msg == null ? "加载失败" : msg);
            }
        });
    }

    /**
     * Any text that Integer.valueOf rejects gives 0. The three-character limit on the pay button
     * keeps valid input within int range.
     */
    public int parseAmount(String str) {
        int a;
        try {
            a = Integer.valueOf(str);
        } catch (Exception e) {
            a = 0;
        }
        return a;
    }

    private void giveBiscuit(String str) {
        // The loading indicator is dismissed on each of the three callback paths below.
        loadingHelper.showLoadingMessage(context, "加载中...");
        int amount = parseAmount(str);
        RequestController.INSTANCE.giveBiscuitToFriend(friendId, amount, new HttpCallback() {
            @Override
            public void onSuccess(@Nullable ESResponse baseResponse, boolean fromCache) {
                loadingHelper.dismissLoading();
                ToastUtils.showToast(context, "赠送成功");
                AnalyticsUtil.logEvent(context, "presentBiscuit_success");
                // dismiss() already sends onCancel(true), so the onConfirm() that follows is the
                // second callback on success.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onFailed(int code, @Nullable String msg) {
                loadingHelper.dismissLoading();
                AnalyticsUtil.logEvent(context, "presentBiscuit_fail");
                // Re-enabling the button lets the user retry after a rejected or failed request.
                if (payButton != null) {
                    payButton.setEnabled(true);
                }
                showToast(msg);
            }

            @Override
            public void onException(@Nullable Throwable throwable, @Nullable String msg) {
                loadingHelper.dismissLoading();
                AnalyticsUtil.logEvent(context, "presentBiscuit_fail");
                if (payButton != null) {
                    payButton.setEnabled(true);
                }
                showToast(msg != null ? msg : "请求失败");
            }
        });
    }

    public static class GiveBiscuitBuilder {
        private Context context;
        private DialogCallback callback;
        private String friendId;

        public GiveBiscuitBuilder(Context context) {
            this.context = context;
        }

        public GiveBiscuitBuilder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public GiveBiscuitBuilder setFriendId(String friendId) {
            this.friendId = friendId;
            return this;
        }

        /**
         * The dialog is built and shown in one step, and no reference to it is returned to the
         * caller.
         */
        public void show4() {
            GiveBiscuitDialog dialog = new GiveBiscuitDialog(context, friendId, callback);
            dialog.show();
        }
    }
}
