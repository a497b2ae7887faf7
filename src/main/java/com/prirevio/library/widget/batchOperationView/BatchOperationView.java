/*
 * A bar for select-all and batch actions: three header text buttons and a row of equally wide
 * bottom tabs, all forwarding taps to a BatchOperationListener. It starts hidden.
 * setBottomBarVisible shows or hides it, switches the status bar to light while shown, and grows
 * or shrinks an optional target view's bottom padding by the bar height. The right button's label
 * doubles as the select-all state: setAllSelected writes it and isSelectAllShown reads it back.
 */
package com.prirevio.library.widget.batchOperationView;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.prirevio.library.widget.ETabView;
import com.prirevio.library.widget.bannerView.BannerBuilder;

import app.base.lib.ResDimen;
import app.base.lib.ResId;
import app.base.lib.ResLayout;
import app.base.lib.ResStyleable;
import app.res2.StringId;
import app.util2.StatusBarUtils;

/**
 * <p>
 * Description: 全选与批量操作
 * </p>
 */
public class BatchOperationView extends FrameLayout {
    
    private TextView leftText;
    private TextView centerText;
    private TextView rightText;
    private LinearLayout bottomBar;
    /**
     * Holds the tabs from the latest setBottomTabs call, indexed like the builders; null until
     * then.
     */
    private ETabView[] tabs;
    private BatchOperationListener listener;
    /**
     * -1 when the attribute is missing from attrs, and 0 when the view is created without attrs;
     * passed to each ETabView as is.
     */
    private int tabImageSize;
    private int tabSpace;
    private int bottomBarHeight;
    /**
     * Optional view whose bottom padding tracks the bar's visibility.
     */
    private View targetView;
    private Context context;
    
    public BatchOperationView(@NonNull Context context) {
        this(context, null);
    }
    
    public BatchOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BatchOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        RelativeLayout root = (RelativeLayout) inflate(context, ResLayout.batch_operation_layout, null);
        bottomBar = root.findViewById(ResId.ll_bottom_bar);
        leftText = root.findViewById(ResId.tv_batch_left);
        centerText = root.findViewById(ResId.tv_batch_center);
        rightText = root.findViewById(ResId.tv_batch_right);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    ResStyleable.BatchOperationView);
            tabImageSize = a.getDimensionPixelSize(ResStyleable.BatchOperationView_tabImageSize, -1);
            tabSpace = a.getDimensionPixelSize(ResStyleable.BatchOperationView_tabSpace, -1);
            // Recycling returns the TypedArray to the pool; it must not be read afterwards.
            a.recycle();
        }
        bottomBarHeight = context.getResources().getDimensionPixelSize(ResDimen.bottom_bar_height);
        addView(root);
        leftText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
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
        // Hidden until setBottomBarVisible(true).
        setVisibility(GONE);
        
    }
    
    public void setLeftText(@StringRes int res) {
        String text = context.getString(res);
        setLeftText(text);
    }
    
    public void setLeftText(String text) {
        // Null becomes an empty string.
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
    
    /**
     * 设置底部Tab
     */
    public void setBottomTabs(BannerBuilder... builders) {
        // A null array is ignored; an empty one just leaves an empty tabs array.
        if (builders == null) {
            return;
        }
        tabs = new ETabView[builders.length];
        int count = 0;
        for (BannerBuilder builder : builders) {
            ETabView tabView = new ETabView(context);
            tabView.setTitle(builder.getSubtitle());
            tabView.setTitleRes(builder.getTitleRes());
            tabView.setIconResource(builder.getImageRes());
            tabView.setIconSizeAndSpace(tabImageSize, tabSpace);
            // Width 0 with weight 1 splits the bar evenly, so three tabs each take a third.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            bottomBar.addView(tabView, params);
            tabs[count] = tabView;
            // Copied into a final local so each listener reports its own index, 0 for the first
            // tab.
            final int finalCount = count;
            tabView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabClick(finalCount);
                    }
                }
            });
            count++;
        }
    }
    
    public void setOnBatchOperationListener(BatchOperationListener listener) {
        this.listener = listener;
    }
    
    /**
     * 设置全选按钮的状态
     *
     * @param isSelectAll 是否全选
     */
    public void setAllSelected(boolean isSelectAll) {
        // true shows the select-none label, and false shows the select-all label.
        setRightText(isSelectAll ? StringId.select_none : StringId.select_all);
    }
    
    public boolean isSelectAllShown() {
        // Compares the right label with the select-all string, so it is true whenever that label
        // is showing, such as after setAllSelected(false).
        return context.getString(StringId.select_all).contentEquals(rightText.getText());
    }
    
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
    
    /**
     * 设置Tab的点击状态
     *
     * @param position index
     * @param enable   是否可点击
     */
    public void setTabEnabled(int position, boolean enable) {
        // Calls made before setBottomTabs, or with positions at or past the tab count, do nothing.
        if (tabs == null || tabs.length <= position) {
            return;
        }
        tabs[position].setTabEnabled(enable);
        
    }
    
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
    
    public void setBottomBarVisible(boolean isVisible) {
        // Returns early when the bar is already in the requested state, so the padding change is
        // applied once per real transition.
        if (isVisible == (getVisibility() == VISIBLE)) {
            return;
        }
        if (isVisible) {
            this.setVisibility(VISIBLE);
            // Status bar changes happen only for an Activity context: light while shown, and not
            // light once hidden.
            if (context instanceof Activity) {
                StatusBarUtils.setLightStatusBar((Activity) context, true);
            }
        } else {
            this.setVisibility(GONE);
            if (context instanceof Activity) {
                StatusBarUtils.setLightStatusBar((Activity) context, false);
            }
        }
        if (targetView != null) {
            // E.g. with a 56px bar height and a bottom padding of 0, showing sets the padding to
            // 56 and hiding returns it to 0.
            int deltaHeight = isVisible ? bottomBarHeight : -bottomBarHeight;
            targetView.setPadding(targetView.getPaddingLeft(), targetView.getPaddingTop(),
                    targetView.getPaddingRight(), targetView.getPaddingBottom() + deltaHeight);
        }
    }
    
}
