/*
 * A full-width bar with left, centre and right text buttons, inflated from a layout at toolbar
 * height and added as the frame's only child. Each click passes a fixed index to one
 * IndexCallback, if one has been set. The setters turn null text into an empty string. The bar
 * starts hidden; hide also tells BarUtils to hide the bar when the bar's context is an Activity.
 */
package com.prirevio.library.widget;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.common.ui.Dimens;
import lib.common.ui.Ids;
import lib.common.ui.Layouts;
import app.callback.IndexCallback;
import lib.common.ui.utils.BarUtils;

public class BatchOperationBar extends FrameLayout {

    /**
     * Kept for resolving string resources and for the Activity check in hide.
     */
    private Context context;
    private TextView leftText;

    private TextView centerText;
    private TextView rightText;

    /**
     * May be null; clicks are ignored until a listener is set.
     */
    private IndexCallback buttonClickListener;

    public BatchOperationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The constructor used from XML delegates with defStyleAttr 0.
        this(context, attrs,0);
    }

    public BatchOperationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflated with no parent, so the layout params from XML are not applied and are set
        // explicitly below.
        View view = FrameLayout.inflate(context, Layouts.batch_operation_bar_layout,null);

        RelativeLayout layout = (RelativeLayout) view;

        // Width matches the parent; height is the toolbar_height dimension converted to whole
        // pixels.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(Dimens.toolbar_height));
        view.setLayoutParams(params);

        leftText = layout.findViewById(Ids.tv_batch_left);

        centerText = layout.findViewById(Ids.tv_batch_center);

        rightText = layout.findViewById(Ids.tv_batch_right);

        addView(layout);

        // button index passed to the listener: 0 left, 1 center, 2 right
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onIndex(0);
                }
            }
        });

        centerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onIndex(1);
                }
            }
        });

        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onIndex(2);
                }
            }
        });

        // Called last, after the views and listeners exist, so every new bar starts GONE.
        hide();

    }

    /**
     * Null becomes an empty string, so passing null clears the label instead of leaving old text.
     */
    public void setCenterText(String text) {
        if (text == null) {
            text = "";
        }
        centerText.setText(text);
    }

    public void setLeftText(String text) {
        if (text == null) {
            text = "";
        }
        leftText.setText(text);
    }

    /**
     * Resolves the resource through the stored context and then applies the same null handling as
     * the String overload.
     */
    public void setLeftText(@StringRes int resId) {
        setLeftText(context.getString(resId));
    }

    public void setOnButtonClickListener(IndexCallback buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setRightText(String text) {
        if (text == null) {
            text = "";
        }
        rightText.setText(text);
    }

    public void setRightText(@StringRes int resId) {
        setRightText(context.getString(resId));
    }

    /**
     * Sets this view to GONE. Only an Activity context also reaches BarUtils.setBarVisible(false);
     * other contexts, including wrappers, skip that call.
     */
    public void hide() {
        setVisibility(GONE);
        if (context instanceof Activity) {
            BarUtils.setBarVisible((Activity) context, false);
        }
    }
}
