/*
 * Shows a privacy-consent dialog whose body text contains clickable clause links. Each link opens
 * a web page through an ARouter route, and the two buttons report to a DialogCallback. The window
 * is sized in onCreate. bindContent then fills in the text and labels, which only works once
 * show() has run onCreate and looked up the views, which is why the builder shows the dialog
 * before binding. With hideTitle set, the dialog shrinks to its content, hides the title and extra
 * sections, and maps the clause links to a different set of pages.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.clause.ClauseLinkBuilder;
import com.alranix.quqioffice.clause.ClauseListener;
import com.alranix.quqioffice.http.iterface.ApiUrl;

import app.callback.DialogCallback;

public class PrivacyDialog extends AppCompatDialog {

    private Context context;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private DialogCallback callback;

    /**
     * The first flag goes to setCancelable and the second to setCanceledOnTouchOutside.
     */
    public PrivacyDialog(@NonNull Context context, boolean outSide, boolean foldTerm, @Nullable DialogCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        setCancelable(outSide);
        setCanceledOnTouchOutside(foldTerm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_layout);
        if (getWindow() != null) {

            DisplayMetrics dis = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dis);
            // Using the shorter display side keeps the dialog the same width in both orientations;
            // for example, 1080x2340 gives a width of 864 px.
            int min = Math.min(dis.widthPixels, dis.heightPixels);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.4f;
            params.width = (int)(min *0.8);
            getWindow().setAttributes(params);

            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        titleView = findViewById(R.id.tv_title);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog before it calls the callback; the cancel button
                // passes false to onCancel.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel(false);
                }
            }
        });

    }

    /**
     * Views are found by id here, so this must run after onCreate; the null checks skip the title,
     * content and button parts if their views were never assigned.
     */
    public void bindContent(String content, boolean hideTitle, String cancel, String confirm) {
        if (hideTitle) {
            View rootLayout = findViewById(R.id.root_layout);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            // Setting WRAP_CONTENT lets the root shrink to fit once the title, item list and
            // bottom text are gone.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootLayout.setLayoutParams(params);

            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            findViewById(R.id.ll_items).setVisibility(View.GONE);
            findViewById(R.id.tv_content_bottom).setVisibility(View.GONE);
        }

        if (content != null) {
            if (contentView != null) {
                ClauseLinkBuilder builder = ClauseLinkBuilder.create(context, contentView);
                builder.setText(content);
                builder.setListener(new ClauseListener() {
                    @Override
                    public void onClauseClick(int index) {
                        String url = "";
                        // When the title is shown, index 0 opens the host's privacy policy page
                        // and every other index opens the other host page. When the title is
                        // hidden, indexes 0 and 1 open two fixed external pages and any higher
                        // index opens the privacy policy page.
                        if (!hideTitle) {
                            if (index == 0) {
                                url = ApiUrl.getHost() + "/p/diskPrivacyPolicy.html";
                            } else {
                                url = ApiUrl.getHost() + "/p/tiaokuan.html";
                            }
                        } else {
                            switch (index) {
                                case 0:
                                    url = "http://www.cac.gov.cn/2016-11/07/c_1119867116.htm";
                                    break;
                                case 1:
                                    url = "http://www.gov.cn/zwgk/2006-05/29/content_294000.htm";
                                    break;
                                default:
                                    url = ApiUrl.getHost() + "/p/diskPrivacyPolicy.html";
                            }
                        }
                        // The chosen address is passed to the in-app web page route as the
                        // WEB_PAGE_URL extra.
                        ARouter.getInstance()
                                .build("/app/outerWebPage")
                                .withString("WEB_PAGE_URL", url)
                                .navigation();
                    }

                    @Override
                    public void onCheckChanged(boolean checked) {

                    }
                });
                // The clause text and listener take effect only after apply().
                builder.apply();
            }
        }
        if (confirm != null) {
            if (confirmView != null) {
                confirmView.setText(confirm);
            }
        }
        if (cancel != null) {
            if (cancelView != null) {
                cancelView.setText(cancel);
            }
        }
    }

    public static class PrivacyDialogBuilder {

        private Context context;
        private DialogCallback callback;
        /**
         * Neither flag has a setter, so every dialog built here ignores the back key and outside
         * touches and can be closed only through its buttons.
         */
        private boolean cancelable = false;
        private boolean canceledOutside = false;
        private String content;
        private String confirmText;
        private String cancelText;
        private boolean hideTitle;

        public PrivacyDialogBuilder(Context context) {
            this.context = context;
        }

        public PrivacyDialogBuilder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public PrivacyDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public PrivacyDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public PrivacyDialogBuilder setHideTitle(boolean hide) {
            this.hideTitle = hide;
            return this;
        }


        public PrivacyDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public PrivacyDialog build() {
            PrivacyDialog dlg = new PrivacyDialog(context, canceledOutside, cancelable, callback);
            // show() must come first, because it runs onCreate and assigns the views that
            // bindContent writes to.
            dlg.show();
            dlg.bindContent(content, hideTitle, cancelText, confirmText);
            return dlg;
        }
    }
}
