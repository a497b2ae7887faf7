/*
 * Tab item built like the icon-text button: the three-argument constructor inflates the tab
 * layout, caches title, icon, unread dot and count views, then applies XML attributes to them. It
 * can also route touches on its inner layout to a caller-supplied GestureDetector:
 * setGestureDetector stores it, setTouchListener installs a listener only when both the inner
 * layout and a detector exist, and clearTouchListener removes it. Enabling or disabling changes
 * state only, with no alpha change.
 */
package com.prirevio.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.library.res.LayoutId;
import app.library.res.StyleableRes;
import app.library.res.ViewId;
import app.util2.LogUtils;

/**
 * @Description: TAB项
 */

public class ETabView extends FrameLayout {

    private ImageView iconView, dotView;
    private TextView titleView, msgCountView;
    private View rootView;
    /**
     * The installed listener reads this field on every event, so a later setGestureDetector swaps
     * the detector without reinstalling the listener.
     */
    private GestureDetector gestureDetector;

    public ETabView(Context context) {
        this(context, null);
    }

    @SuppressLint("ResourceType")
    public ETabView setTitleColorRes(int colorResId) {
        // Takes a color resource id, resolved as a color state list so pressed or selected colors
        // can differ; ids of 0 or below are ignored.
        if (titleView != null && colorResId > 0) {
            titleView.setTextColor(getResources().getColorStateList(colorResId));
        }
        return this;
    }

    public ETabView setTitleRes(int resId) {
        if (titleView != null && resId > 0) {
            titleView.setText(resId);
        }
        return this;
    }

    public ImageView getIcon() {
        return iconView;
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setMsgCount(int msgCount) {
        if (msgCountView == null) {
            return;
        }
        if (msgCount > 0) {
            msgCountView.setVisibility(VISIBLE);
            // Same badge rule as the button: 1 to 99 shown as the number, above 99 as "99+", 0 or
            // less hidden.
            if (msgCount > 99) {
                msgCountView.setText("99+");
            } else {
                msgCountView.setText(msgCount + "");
            }
        } else {
            msgCountView.setVisibility(GONE);
        }
    }

    public void setShowDot(boolean isDotVisible) {
        if (dotView == null) {
            return;
        }
        if (isDotVisible) {
            dotView.setVisibility(VISIBLE);
        } else {
            dotView.setVisibility(GONE);
        }
    }

    public ETabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void applyAttributes(AttributeSet attrs) {
        // Null attributes, as from the one-argument constructor, keep the layout defaults.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableRes.ETabView);
        if (typedArray.hasValue(StyleableRes.ETabView_etSrc)) {
            int resId = typedArray.getResourceId(StyleableRes.ETabView_etSrc, -1);
            if (resId > 0) {
                setIconResource(resId);
            }
        }
        if (typedArray.hasValue(StyleableRes.ETabView_etText)) {
            setTitle(typedArray.getString(StyleableRes.ETabView_etText));
        }
        if (typedArray.hasValue(StyleableRes.ETabView_etImageSize)) {
            int size = typedArray.getDimensionPixelSize(StyleableRes.ETabView_etImageSize, 46);
            // etSpace is only read when etImageSize is present and falls back to 5 px.
            int imageSpace = typedArray.getDimensionPixelSize(StyleableRes.ETabView_etSpace, 5);
            setIconSizeAndSpace(size, imageSpace);
        }

        if (typedArray.hasValue(StyleableRes.ETabView_etTextColor)) {
            titleView.setTextColor(typedArray.getColorStateList(StyleableRes.ETabView_etTextColor));
        }

        if(typedArray.hasValue(StyleableRes.ETabView_etTextSize)){
            // The dimension is already in pixels, so the PX unit avoids scaling it twice.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(StyleableRes.ETabView_etTextSize, (int)titleView.getTextSize()));
        }

        typedArray.recycle();
    }

    public ETabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    //清空手势监听
    public void clearTouchListener() {
        // rootView is null only before initViews has run.
        if(rootView == null) return;
        rootView.setOnTouchListener(null);
    }

    public void initViews(Context context) {
        // Inflated without a parent, so its root loses its layout_ attributes and takes this
        // FrameLayout's default params on addView.
        rootView = FrameLayout.inflate(context, LayoutId.tab_item_layout, null);
        titleView = rootView.findViewById(ViewId.tv_text);
        iconView = rootView.findViewById(ViewId.iv_icon);
        dotView = rootView.findViewById(ViewId.iv_unread_dot);
        msgCountView = rootView.findViewById(ViewId.tv_unread_count);
        addView(rootView);
    }

    public ETabView setTitle(String text) {
        // Null or empty text leaves the current title.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        return this;
    }

    public ETabView setIconResource(int resId) {
        if (iconView != null && resId > 0) {
            iconView.setImageResource(resId);
        }
        return this;
    }

    public ETabView setIconSizeAndSpace(int size, int imageSpace) {
        // The icon must sit in a RelativeLayout in the tab layout for this cast; zero or negative
        // size or space leaves that value as it is.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (size > 0) {
            lp.width = size;
            lp.height = size;
            LogUtils.log("setImageSizeAndSpace: size: " + size);
        }
        if (imageSpace > 0) {
            lp.bottomMargin = imageSpace;
        }
        iconView.setLayoutParams(lp);
        return this;
    }

    public ETabView setTabEnabled(boolean enabled) {
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
        // Unlike the button, no alpha is changed here.
        setEnabled(enabled);
        return this;
    }
    public void setTouchListener(){
        // Silently does nothing when no detector has been set yet, so setGestureDetector has to
        // come first.
        if(rootView != null && gestureDetector != null){
            rootView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector's result is ignored; returning true claims every event, so the
                    // inner layout's own onTouchEvent does not run and the whole gesture keeps
                    // arriving here.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }

    }
    public ETabView setGestureDetector(GestureDetector detector){

        // Only stores the detector; nothing reacts to touches until setTouchListener is called.
        gestureDetector = detector;
        return this;
    }
}
