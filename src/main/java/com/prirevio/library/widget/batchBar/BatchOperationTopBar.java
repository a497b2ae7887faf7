/*
 * A top bar with left, center and right text buttons that forward taps to a TopBarListener and
 * coordinate the activity status bar with the bar's visibility. show makes the status bar light,
 * and hide restores the alpha and light-mode values last passed to setStatusBar. setStatusBar
 * stores those values and applies them at once only while the bar is hidden, so a visible bar
 * keeps the light status bar until hide.
 */
package com.prirevio.library.widget.batchBar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.base.lib.ResDimen;
import app.base.lib.ResId;
import app.base.lib.ResLayout;
import app.res2.SkinColors;
import app.util2.StatusBarUtils;

/**
 * <p>
 * Description: 批量操作的顶部Bar
 * </p>
 */
public class BatchOperationTopBar extends FrameLayout {
    
    /**
     * Views from the inflated layout; each click listener forwards to the matching TopBarListener
     * method.
     */
    private TextView leftText;
    private TextView centerText;
    private TextView rightText;
    private TopBarListener listener;
    private Context context;
    /**
     * Status bar alpha and mode restored on hide; the defaults are alpha 0 and light mode.
     */
    private int statusBarAlpha;
    private boolean lightStatusBar;
    
    public BatchOperationTopBar(@NonNull Context context) {
        this(context, null);
    }
    
    public BatchOperationTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BatchOperationTopBar(@NonNull Context context,
                                @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, so the root's layout params are set explicitly below with the
        // toolbar height.
        RelativeLayout root = (RelativeLayout) inflate(context, ResLayout.batch_operation_bar_layout,
                null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(ResDimen.toolbar_height));
        root.setLayoutParams(params);
        leftText = root.findViewById(ResId.tv_batch_left);
        centerText = root.findViewById(ResId.tv_batch_center);
        rightText = root.findViewById(ResId.tv_batch_right);
        addView(root);
        
        leftText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The listener is looked up at click time; taps before setOnButtonsClick are
                // ignored.
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        centerText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterClick();
                }
            }
        });
        rightText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        statusBarAlpha = 0;
        lightStatusBar = true;
        
    }
    
    public void setLeftText(@StringRes int res) {
        // Resolves the string resource through the stored context, then applies the same null
        // handling.
        String text = context.getString(res);
        setLeftText(text);
        
    }
    
    public void setLeftText(String text) {
        // Null becomes an empty string, clearing the label.
        if (text == null) {
            text = "";
        }
        leftText.setText(text);
    }
    
    public void setCenterText(String text) {
        if (text == null) {
            text = "";
        }
        centerText.setText(text);
    }
    
    public void setRightText(@StringRes int res) {
        String text = context.getString(res);
        setRightText(text);
    }
    
    public void setRightText(String text) {
        if (text == null) {
            text = "";
        }
        rightText.setText(text);
    }
    
    public void setOnButtonsClick(TopBarListener listener) {
        this.listener = listener;
    }
    
    public void show() {
        this.setVisibility(VISIBLE);
        // Only an Activity context touches the status bar here; other contexts just toggle
        // visibility.
        if (context instanceof Activity) {
            StatusBarUtils.setLightStatusBar((Activity) context, true);
        }
        
    }
    
    public void hide() {
        this.setVisibility(GONE);
        applyStatusBar();
        
    }
    
    public void setStatusBar(int alpha, boolean lightMode) {
        this.statusBarAlpha = alpha;
        this.lightStatusBar = lightMode;
        // While the bar is visible, the new values wait for hide, which calls applyStatusBar.
        if (getVisibility() != VISIBLE)
            applyStatusBar();
        
    }
    
    private void applyStatusBar() {
        // Casts the context to Activity without a check, so callers need an Activity context; the
        // color comes from the skin status bar color with the stored alpha.
        StatusBarUtils.setStatusBarColorBySdk((Activity) context, context.getResources().getColor(SkinColors.statusBarColor1), statusBarAlpha);
        StatusBarUtils.setLightStatusBarMode((Activity) context, lightStatusBar);
    }
}
