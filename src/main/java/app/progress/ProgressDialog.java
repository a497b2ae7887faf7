/*
 * Shows a dialog with a progress bar and a message line, 240 dp wide, over a 0.4 dim. The
 * constructor keeps the message and cancel callback, but the views exist only after onCreate,
 * which runs when the dialog is first shown. Calls to setMessage, setProgress or updateProgress
 * before that find null views and do nothing. Cancelling by back press or outside touch goes
 * through cancel, which then calls the Cancelable.
 */
package app.progress;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import app.res.Colors;
import app.res.LayoutRes2;
import app.res.ViewIds;
import app.callback.Cancelable;
import app.util.DensityUtils;

/**
 * 进度加载条+文字
 */
public class ProgressDialog extends AppCompatDialog {
    /**
     * Kept for onCreate, which needs it to convert 240 dp to pixels.
     */
    private Context context;
    /**
     * Message to show when the views are created; setMessage does not update this field.
     */
    private String message;
    private TextView messageView;

    private ProgressBar progressBar;
    private Cancelable cancelListener;


    /**
     * cancelable controls back-press cancelling; outsideTouchable controls cancelling on a touch
     * outside the dialog.
     */
    public ProgressDialog(@NonNull Context context, String message, boolean cancelable, boolean outsideTouchable, Cancelable cancel) {
        super(context);
        this.context = context;
        this.message = message;
        this.cancelListener = cancel;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(outsideTouchable);
    }

    /**
     * With isUpdateText true, a progress of 40 sets the text to "进度: 40%" as well as moving the
     * bar; with false, only the bar moves.
     */
    public void updateProgress(int progress, boolean isUpdateText) {
        if (messageView != null && isUpdateText) {
            messageView.setText("进度: " + progress + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setProgress(int progress) {
        updateProgress(progress, true);
    }

    /**
     * An empty string hides the message line, null leaves it as it is, and any other text is shown
     * and made visible.
     */
    public void setMessage(String message) {
        if ("".equals(message) && messageView != null) {
            messageView.setVisibility(View.GONE);
        } else if (messageView != null && message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No message, cancelable by back press, not cancelled by touches outside, and no cancel
     * callback.
     */
    public ProgressDialog(@NonNull Context context) {
        this(context, null, true, false, null);
    }

    @Override
    public void cancel() {
        // The super call runs first, so the dialog is already cancelling when the callback runs.
        super.cancel();
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_progress_layout);

        // The window is 240 dp wide; at a density of 2 that is 480 px.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        params.width = DensityUtils.dpToPx(context, 240);
        // A transparent window background lets the layout draw its own shape without the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(Colors.transparent);
        getWindow().setAttributes(params);
        messageView = findViewById(ViewIds.tv_progress);
        progressBar = findViewById(ViewIds.progressBar);
        // Applies the constructor's message now that messageView exists; a null message keeps the
        // layout's own text.
        setMessage(this.message);
    }

    @Override
    public void show() {
        super.show();
    }
}
