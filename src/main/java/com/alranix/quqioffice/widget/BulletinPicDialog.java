/*
 * Shows a picture dialog, loading its image from a URL with Glide and adding a close icon. A tap
 * on the image logs a "floatingWindow_click" analytics event carrying the event tag and dismisses
 * the dialog. It then hands control to the callback's onConfirm or, when there is no callback, to
 * UriRouter with the stored click URL. The Builder shows the dialog before it loads the picture
 * and stores the URL and tag, since picView exists only after onCreate has run inside show().
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.UriRouter;
import com.umeng.analytics.MobclickAgent;
import app.callback.DialogCallback;

public class BulletinPicDialog extends androidx.appcompat.app.AppCompatDialog {
    private DialogCallback callback;

    /**
     * Kept for Glide, analytics and link opening, which take this Context rather than the dialog.
     */
    private Context context;
    private ImageView picView;
    private String clickUrl;
    private String eventTag;


    public BulletinPicDialog(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside, @Nullable DialogCallback listener) {
        super(context);
        this.context = context;
        this.callback = listener;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulletin_pic_layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        picView = findViewById(R.id.iv_pic);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before dismissal and before either branch, so every image tap is
                // counted whether or not anything opens.
                MobclickAgent.onEvent(BulletinPicDialog.this.context, "floatingWindow_click", eventTag);
                dismiss();
                if (BulletinPicDialog.this.callback != null) {
                    BulletinPicDialog.this.callback.onConfirm();
                } else {
                    // A null or empty click URL makes the tap only close the dialog.
                    if (!TextUtils.isEmpty(clickUrl)) {
                        UriRouter.openLink(BulletinPicDialog.this.context, clickUrl);
                    }
                }

            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (BulletinPicDialog.this.callback != null) {
                    BulletinPicDialog.this.callback.onCancel(false);
                }
            }
        });
        // Back reports onCancel(true) and the close icon onCancel(false), so the callback can tell
        // the two apart; returning true consumes the key so default cancel handling does not run
        // too.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (callback != null) {
                        callback.onCancel(true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void loadPic(String url) {
        // centerInside scales the image down to fit the view without cropping. Must run after
        // onCreate, because picView is null until then.
        Glide.with(context).load(url).centerInside().into(picView);
    }

    private void setClickUrl(String url) {
        clickUrl = url;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public static class Builder {
        private Context context;
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;
        private DialogCallback callback;
        private String picUrl;
        private String clickUrl;
        private String eventTag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setClickUrl(String url) {
            this.clickUrl = url;
            return this;
        }

        public Builder setPicUrl(String url) {
            this.picUrl = url;
            return this;
        }

        public Builder setEventTag(String eventTag) {
            this.eventTag = eventTag;
            return this;
        }

        public BulletinPicDialog build() {
            // show() comes first because it triggers onCreate, which binds picView and sets up the
            // handlers that read clickUrl and eventTag.
            BulletinPicDialog dialog = new BulletinPicDialog(this.context, cancelable, canceledOnTouchOutside, callback);
            dialog.show();
            dialog.loadPic(picUrl);
            dialog.setClickUrl(clickUrl);
            dialog.setEventTag(eventTag);
            return dialog;
        }
    }
}
