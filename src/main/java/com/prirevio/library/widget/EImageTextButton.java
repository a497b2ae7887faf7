/*
 * Icon-and-text button that can also show an unread count badge and a red dot. Every constructor
 * chains into the three-argument one, which first inflates the inner layout and caches its title,
 * icon, dot and count views, then applies XML attributes to those cached views, so that order must
 * hold. Setters that return the button can be chained, and pressed and disabled states are shown
 * by changing the button's alpha.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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
 * @Description: 图标+文字按钮，可显示未读消息数和红点
 */

public class EImageTextButton extends FrameLayout {
    /**
     * Cached from the inflated layout by initViews; a missing id leaves a field null, and only
     * some setters guard against that (setTitle, setTitleColor and setIconSizeAndSpace do not).
     */
    private ImageView iconView, dotView;
    private TextView titleView, msgCountView;
    private View rootView;

    public EImageTextButton(Context context) {
        this(context, null);
    }
    // 获取自定义的属性
    public void applyAttributes(AttributeSet attrs) {
        // A null set, as from the one-argument constructor, keeps the layout's own defaults.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableRes.EImageTextButton);
        if (typedArray.hasValue(StyleableRes.EImageTextButton_eitSrc)) {
            int resId = typedArray.getResourceId(StyleableRes.EImageTextButton_eitSrc, -1);
            // The -1 default and this check skip an absent or unresolved reference, so the
            // layout's icon stays.
            if (resId > 0) {
                setIconResource(resId);
            }
        }
        if (typedArray.hasValue(StyleableRes.EImageTextButton_eitText)) {
            setTitle(typedArray.getString(StyleableRes.EImageTextButton_eitText));
        }
        if (typedArray.hasValue(StyleableRes.EImageTextButton_eitImageSize)) {
            int size = typedArray.getDimensionPixelSize(StyleableRes.EImageTextButton_eitImageSize, 46);
            // eitSpace is read only inside the image-size branch, so it has no effect unless
            // eitImageSize is also set; without it the space falls back to 5 px.
            int imageSpace = typedArray.getDimensionPixelSize(StyleableRes.EImageTextButton_eitSpace, 5);
            setIconSizeAndSpace(size, imageSpace);
        }

        if (typedArray.hasValue(StyleableRes.EImageTextButton_eitTextColor)) {
            titleView.setTextColor(typedArray.getColorStateList(StyleableRes.EImageTextButton_eitTextColor));
        }

        if(typedArray.hasValue(StyleableRes.EImageTextButton_eitTextSize)){
            // getDimensionPixelSize already converts to pixels, so the unit must be PX; any other
            // unit would scale the value a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(StyleableRes.EImageTextButton_eitTextSize, (int)titleView.getTextSize()));
        }
        typedArray.recycle();
    }

    public EImageTextButton setTitleRes(int resId) {
        if (titleView != null && resId > 0) {
            titleView.setText(resId);
        }
        return this;
    }

    public EImageTextButton setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public ImageView getIcon() {
        return iconView;
    }

    public TextView getTitle() {
        return titleView;
    }

    /**
     * 设置未读消息数
     * @param msgCount
     */
    public void setMsgCount(int msgCount) {
        if (msgCountView == null) {
            return;
        }
        // Counts above 99 are capped in the badge: 7 shows "7", 150 shows "99+", and 0 or any
        // negative value hides the badge instead.
        if (msgCount > 0) {
            msgCountView.setVisibility(VISIBLE);
            if (msgCount > 99) {
                msgCountView.setText("99+");
            } else {
                msgCountView.setText(msgCount + "");
            }
        } else {
            msgCountView.setVisibility(GONE);
        }
    }

    /**
     * 设置是否显示未读消息的红点
     * @param isDotVisible
     */
    public void setShowDot(boolean isDotVisible) {
        if (dotView == null) {
            return;
        }
        if (isDotVisible) {
            // GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
            dotView.setVisibility(VISIBLE);
        } else {
            dotView.setVisibility(GONE);
        }
    }

    public EImageTextButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EImageTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    /**
     * 初始化按钮的布局
     * @param context
     */
    public void initViews(Context context) {
        // Inflated with no parent, so layout_ attributes on the layout's root are dropped; addView
        // then gives it this FrameLayout's default params.
        rootView = FrameLayout.inflate(context, LayoutId.image_text_button_layout, null);
        titleView = rootView.findViewById(ViewId.tv_text);
        iconView = rootView.findViewById(ViewId.iv_icon);
        dotView = rootView.findViewById(ViewId.iv_unread_dot);
        msgCountView = rootView.findViewById(ViewId.tv_unread_count);
        addView(rootView);
    }

    public EImageTextButton setTitle(String text) {
        // Null or empty text is ignored, leaving the previous title instead of clearing it.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        return this;
    }

    public EImageTextButton setIconResource(int resId) {
        if (iconView != null && resId > 0) {
            iconView.setImageResource(resId);
        }
        return this;
    }

    /**
     * 设置图像大小({@link RelativeLayout.LayoutParams#width} and
     * {@link RelativeLayout.LayoutParams#height}) 和图像和文本的间距
     *
     * @param size 图像大小
     * @param imageSpace 间距
     */
    public EImageTextButton setIconSizeAndSpace(int size, int imageSpace) {
        // Requires the icon's parent in the layout to be a RelativeLayout, otherwise this cast
        // throws; size and space are written into the existing params in place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (size > 0) {
            lp.width = size;
            lp.height = size;
            LogUtils.log("setImageSizeAndSpace: size: " + size);
        }
        // Zero or negative values leave the current size or margin untouched, so 0 cannot reset
        // them; the space becomes the icon's bottom margin.
        if (imageSpace > 0) {
            lp.bottomMargin = imageSpace;
        }
        iconView.setLayoutParams(lp);
        return this;
    }

    public EImageTextButton setButtonEnabled(boolean enabled) {
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
        setEnabled(enabled);
        // Half alpha marks the disabled state on the whole button, not just the children.
        setAlpha(enabled ? 1.0f : 0.5f);
        return this;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Reads this view's own pressed state, so the whole button dims to half alpha while
        // pressed and returns to full alpha on release.
        setAlpha(isPressed() ? .5f : 1.0f);
    }
}
