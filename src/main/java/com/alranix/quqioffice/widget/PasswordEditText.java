/*
 * Password field with a right-hand icon that shows or hides the text and, while focused and
 * non-empty, also offers a clear action. The icon is one of four drawables, chosen in refreshIcons
 * from two flags: secure, and whether the clear action is visible and enabled. onTouchEvent
 * decides from the tap's x position within the icon whether to toggle masking or clear the text.
 * Focus and text changes recompute clear visibility and refresh the icon. Input is limited to 16
 * characters.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.StyleableAttrs;

public class PasswordEditText extends AppCompatEditText {

    private boolean enableClean = true;
    private boolean secure = true;

    private Drawable hideDrawable;
    private Drawable showDrawable;
    private Drawable hideCleanDrawable;
    private Drawable showCleanDrawable;

    private boolean clearVisible = false;

    public PasswordEditText(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // enableClean defaults to true when the attribute is unset or attrs is null, as in the
        // one-argument constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PasswordEditText);
        enableClean = typedArray.getBoolean(0, true);
        typedArray.recycle();

        // setFilters replaces any filters set earlier, so this 16-character limit takes the place
        // of one from XML.
        setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(16) {}
        });

        hideDrawable = getResources().getDrawable(R.drawable.ic_password_hide);
        showDrawable = getResources().getDrawable(R.drawable.ic_password_show);
        hideCleanDrawable = getResources().getDrawable(R.drawable.ic_password_hide_and_clean);
        showCleanDrawable = getResources().getDrawable(R.drawable.ic_password_show_and_clean);

        refreshIcons();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // The clear action is offered only while the field is focused and holds text;
        // onTextChanged applies the same rule.
        clearVisible = focused && length() > 0;
        refreshIcons();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        clearVisible = hasFocus() && length() > 0;
        refreshIcons();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable, where refreshIcons puts the
            // toggle icon.
            Drawable clearDrawable = getCompoundDrawables()[2];
            // 如果右边没有图片，不再处理
            if (clearDrawable == null) {
                return super.onTouchEvent(event);
            }

            // 设置x处于左右icon范围
            int offsetRange = clearVisible && enableClean ? 2 : 1;
            int range = clearDrawable.getBounds().width() / offsetRange;
            if (event.getX() <= (getWidth() - getPaddingRight()) && event.getX() > (getWidth() - getPaddingRight() - range)) {
                secure = !secure;
                refreshIcons();
            } else
            if (clearVisible && enableClean && event.getX() <= (getWidth() - getPaddingRight() - (clearDrawable.getBounds().width() >> 1)) && (event.getX() >= (getWidth() - getPaddingRight() - clearDrawable.getBounds().width()))) {
                setText("");
            }
        }
        // The event still goes to EditText after a toggle or clear, so cursor placement and focus
        // work as usual.
        return super.onTouchEvent(event);
    }

    public void refreshIcons() {
        // On devices whose manufacturer string is HUAWEI, the input type is reset to plain text on
        // every refresh, so masking depends only on the transformation method set next.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
        setTransformationMethod(
                secure ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());

        // Keeps the other three compound drawables. For the right one, a focused, non-empty,
        // clean-enabled and secure field gets hideCleanDrawable, while without the clear action a
        // non-secure field gets showDrawable.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                clearVisible && enableClean ?
                        (secure ? hideCleanDrawable : showCleanDrawable) : secure ? hideDrawable : showDrawable,
                getCompoundDrawables()[3]);
    }

    /**
     * Neither setter calls refreshIcons, so the new value shows only at the next focus change,
     * text change or icon tap.
     */
    public void setEnableClean(boolean enableClean) {
        this.enableClean = enableClean;
    }

    public void setSecurity(boolean security) {
        this.secure = security;
    }
}
