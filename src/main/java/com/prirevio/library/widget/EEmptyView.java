/*
 * An empty-state panel that inflates a fixed layout into itself and configures it from XML
 * attributes. The layout holds an icon, a message, a button and an error-message row. Each public
 * setter changes one of those child views and does nothing when its view, or in most cases its
 * argument, is missing. The constructor reads attributes only when an AttributeSet is given, so a
 * view created in code keeps the layout's own defaults.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.DrawableId;
import lib.base.common.Ids;
import lib.base.common.Layouts;
import lib.base.common.Styleable;
import app.util.DensityUtils;

public class EEmptyView extends FrameLayout {
	private ImageView iconView;
	private TextView msgView, buttonView, errMsgView;
	private LinearLayout rootLayout, errMsgLayout;

	public EEmptyView(@NonNull Context context) {
		this(context, null);
	}

	public EEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 初始化
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Inflated with no parent and then added, so the root gets FrameLayout's default layout
		// params, which setBottomOffset later casts to this class's LayoutParams.
		rootLayout = (LinearLayout) inflate(context, Layouts.empty_content_layout, null);
		iconView = rootLayout.findViewById(Ids.iv_empty_icon);
		msgView = rootLayout.findViewById(Ids.tv_empty_msg);
		buttonView = rootLayout.findViewById(Ids.tv_empty_bt);
		errMsgLayout = rootLayout.findViewById(Ids.ll_err_msg);
		errMsgView = rootLayout.findViewById(Ids.tv_error_msg);
		addView(rootLayout);
		if (null != attrs) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.EEmptyView);
			// Defaults to true, and also decides the default top offset on the next line.
			boolean isCenter = typedArray.getBoolean(Styleable.EEmptyView_isGravityCenter, true);
			setIsGravityCenter(isCenter);
			// Centered with no topOffset attribute gives a top padding of -150dp converted by
			// DensityUtils, which moves the centered content upward; the top-aligned default is 0.
			setTopOffset((int) typedArray.getDimension(Styleable.EEmptyView_topOffset, isCenter ? DensityUtils.dpToPx(context, -150f) : 0));
			// Falls back to a built-in icon resource when the attribute is absent.
			setIcon(typedArray.getResourceId(Styleable.EEmptyView_emptyIcon, DrawableId.empty_common_icon));
			// getString returns null for an absent attribute, and setMsg ignores null, so the
			// layout's own text stays.
			setMsg(typedArray.getString(Styleable.EEmptyView_emptyMsg));
			setButton(typedArray.getString(Styleable.EEmptyView_emptyButtonText));
			setIconVisible(typedArray.getBoolean(Styleable.EEmptyView_emptyIconVisible, true));
			setMsgVisible(typedArray.getBoolean(Styleable.EEmptyView_emptyMsgVisible, true));
			// By default the icon and message are shown and the button is hidden.
			setButtonVisible(typedArray.getBoolean(Styleable.EEmptyView_emptyButtonVisible, false));
			setDarkMode(typedArray.getBoolean(Styleable.EEmptyView_isDark, false));
			typedArray.recycle();
		}
	}

	/**
	 * 设置空页面显示的图标
	 * @param resId 资源id
	 */
	public void setIcon(int resId) {
		// A resId of 0 or below is ignored, so the icon cannot be cleared through this method.
		if (null != iconView && resId > 0) {
			iconView.setImageResource(resId);
		}
	}

	/**
	 * 设置空页面显示提示信息
	 * @param msg 提示信息
	 */
	public void setMsg(String msg) {
		if (null != msg && null != msgView) {
			msgView.setText(msg);
		}
	}

	/**
	 * 设置空页面显示提示信息
	 * @param msg 提示信息资源id
	 */
	public void setMsg(int msg) {
		// Unlike the String overload, the argument is passed to TextView.setText as a resource id
		// without any check.
		if (null != msgView) {
			msgView.setText(msg);
		}
	}

	/**
	 * 设置空页面按钮显示文案
	 * @param button
	 */
	public void setButton(String button) {
		if (null != button && null != buttonView) {
			buttonView.setText(button);
		}
	}

	/***
	 * 设置按钮点击
	 * @param l
	 */
	public void setButtonOnClick(OnClickListener l) {
		// A null listener is ignored, so this cannot remove a listener already set.
		if (null != buttonView && null != l) {
			buttonView.setOnClickListener(l);
		}
	}

	/**
	 * 空页面底部距离
	 * @param bottomOffset 距离
	 */
	public void setBottomOffset(int bottomOffset) {
		if (null != rootLayout) {
			// Replaces all four margins: only the bottom is set and the others become 0.
			LayoutParams params = (LayoutParams) rootLayout.getLayoutParams();
			params.setMargins(0, 0, 0, bottomOffset);
			rootLayout.setLayoutParams(params);
		}
	}

	/**
	 * true centers the content both ways; false pins it to the top and centers it horizontally.
	 */
	public void setIsGravityCenter(boolean visible) {
		if (null == rootLayout) {
			return;
		}
		rootLayout.setGravity(visible ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public void setIconVisible(boolean visible) {
		if (null != iconView) {
			iconView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setButtonVisible(boolean visible) {
		if (null != buttonView) {
			buttonView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setMsgVisible(boolean visible) {
		if (null != msgView) {
			msgView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setErrMsgVisible(boolean visible){
		if(null != errMsgLayout){
			// Shows or hides the whole error row, independently of the main message.
			errMsgLayout.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setErrMsg(String msg){
		if(null != errMsgView && null != msg){
			// A null message is ignored and the previous text stays.
			errMsgView.setText(msg);
		}
	}

	public void setDarkMode(boolean dark) {
	}


	/**
	 * @param topOffset 对顶的距离
	 */
	public void setTopOffset(int topOffset) {
		if (null != rootLayout) {
			// Replaces all padding: only the top is set, the other sides become 0, and negative
			// values are passed through as they are.
			rootLayout.setPadding(0, topOffset, 0, 0);
		}
	}

}
