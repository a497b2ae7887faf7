/*
 * Toolbar that expects its title, side titles and side icons as XML children with fixed ids. After
 * inflation, onFinishInflate looks them up and makes the toolbar their click listener; onClick
 * maps the clicked view to an index and forwards it to the registered ToolbarClickListener. Each
 * view setter does nothing when its view was not found, and the side text and icon setters also
 * make that view visible.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.library.res.ViewId;
import app.util2.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 应用自定义toolbar
 */
public class EToolbar extends Toolbar implements View.OnClickListener {
    //title:标题  leftTitle:左侧title  rightTitle:右侧title
    protected TextView titleView, leftTitleView, rightTitleView;
    // 左侧图标  右侧图标
    protected ImageView leftIconView, rightIconView;
    /**
     * Optional; clicks are still logged when none is set.
     */
    protected ToolbarClickListener clickListener;

    /**
     * Source-only marker for the int argument of onItemClick; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarClick {
    }

    public interface ToolbarClickListener {
        void onItemClick(@ToolbarClick int which);
    }

    public EToolbar(Context context) {
        this(context, null);
    }
    // 绑定按钮点击事件
    private void bindClickListeners() {
        // Only views found in onFinishInflate are bound; a toolbar created in code without these
        // children reports no clicks.
        if (leftTitleView != null) {
            leftTitleView.setOnClickListener(this);
        }
        if (rightTitleView != null) {
            rightTitleView.setOnClickListener(this);
        }
        if (leftIconView != null) {
            leftIconView.setOnClickListener(this);
        }
        if (titleView != null) {
            titleView.setOnClickListener(this);
        }
        if (rightIconView != null) {
            rightIconView.setOnClickListener(this);
        }
    }

    public ImageView getLeftIcon() {
        return leftIconView;
    }

    public TextView getLeftTitle() {
        return leftTitleView;
    }

    public ImageView getRightIcon() {
        return rightIconView;
    }

    public TextView getRightTitle() {
        return rightTitleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void onClick(View v) {
        // 0:左侧图标 1:左侧文字 2:标题 3:右侧图标 4:右侧文字 -1:其他
        int which;
        int clickId = v.getId();
        if (clickId == ViewId.iv_left_icon) {
            which = 0;
        } else if (clickId == ViewId.tv_left_title) {
            which = 1;
        } else if (clickId == ViewId.tv_title) {
            which = 2;
        } else if (clickId == ViewId.iv_right_icon) {
            which = 3;
        } else if (clickId == ViewId.tv_right_title) {
            which = 4;
        } else {
            which = -1;
        }
        if (clickListener != null) {
            clickListener.onItemClick(which);
        }
        // Logged on every click whether or not a listener is set.
        LogUtils.logError("demoapp", which + " click");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups happen here rather than in the constructor, because XML children are not added
        // until inflation finishes.
        titleView = findViewById(ViewId.tv_title);
        leftTitleView = findViewById(ViewId.tv_left_title);
        rightTitleView = findViewById(ViewId.tv_right_title);
        leftIconView = findViewById(ViewId.iv_left_icon);
        rightIconView = findViewById(ViewId.iv_right_icon);
        // Must follow the lookups, since it binds only non-null views.
        bindClickListeners();
    }
    // 设置左侧图标
    public void setLeftIcon(int resId) {
        // A resId of 0 or below is ignored and does not hide the icon; setLeftIconVisible does
        // that.
        if (leftIconView != null && resId > 0) {
            setLeftIconVisible(VISIBLE);
            leftIconView.setImageResource(resId);
        }
    }
    // 设置左侧图标控件是否可见
    public void setLeftIconVisible(int visible){
        if(leftIconView != null){
            leftIconView.setVisibility(visible);
        }
    }

    // 设置左侧文字
    public void setLeftTitle(String text) {
        if (leftTitleView != null) {
            setLeftTitleVisible(VISIBLE);
            // Empty or null text still shows the view, just blank.
            if (TextUtils.isEmpty(text)) {
                leftTitleView.setText("");
            } else {
                leftTitleView.setText(text);
            }
        }
    }

    public void setLeftTitleVisible(int visible){
        if(leftTitleView != null){
            leftTitleView.setVisibility(visible);
        }
    }

    public void setRightIcon(int resId) {
        if (rightIconView != null && resId > 0) {
            setRightIconVisible(VISIBLE);
            rightIconView.setImageResource(resId);
        }
    }

    public void setRightIconVisible(int visible){
        if(rightIconView != null){
            rightIconView.setVisibility(visible);
        }
    }

    public void setRightTitle(String text) {
        if (rightTitleView != null) {
            setRightTitleVisible(VISIBLE);
            if (TextUtils.isEmpty(text)) {
                rightTitleView.setText("");
            } else {
                rightTitleView.setText(text);
            }
        }
    }

    /**
     * Takes a color resource id, not a color value as setTitleColor does; the resource is read as
     * a color state list so enabled and disabled colors can differ.
     */
    public void setRightTitleColor(int colorResId) {
        if (rightTitleView != null) {
            rightTitleView.setTextColor(getResources().getColorStateList(colorResId));
        }
    }

    public void setRightTitleEnable(boolean isEnable) {
        if (rightTitleView != null) {
            rightTitleView.setEnabled(isEnable);
        }
    }

    public void setRightTitleVisible(int visible){
        if(rightTitleView != null){
            rightTitleView.setVisibility(visible);
        }
    }

    /**
     * A String argument resolves to this overload rather than Toolbar's setTitle(CharSequence), so
     * it sets the custom title view, not the built-in one; unlike the side setters it leaves
     * visibility as it is.
     */
    public void setTitle(String text) {
        if (titleView != null) {
            if (TextUtils.isEmpty(text)) {
                titleView.setText("");
            } else {
                titleView.setText(text);
            }
        }
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleVisible(int visible){
        if(titleView != null){
            titleView.setVisibility(visible);
        }
    }

    public void setToolbarClickListener(ToolbarClickListener listener) {
        clickListener = listener;
    }

    public EToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the XML children are added, so the view fields are still null inside onInit.
        onInit();
    }

    /**
     * Empty hook called from the constructor; subclasses can override it.
     */
    public void onInit() {

    }

    public void setLeftTitle(int resId) {
        if (leftTitleView != null) {
            setLeftTitleVisible(VISIBLE);
            // A resId of 0 or below blanks the text instead of being ignored, unlike setLeftIcon.
            if (resId <= 0) {
                leftTitleView.setText("");
            } else {
                leftTitleView.setText(resId);
            }
        }
    }
}
