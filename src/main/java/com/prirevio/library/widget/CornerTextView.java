/*
 * A text view that builds its own rounded, stroked background and its text colors from XML
 * attributes. At construction a StateListDrawable becomes the background. If a pressed solid color
 * is given, a pressed or selected layer is added first, then the default layer. Each layer wraps a
 * GradientDrawable in a LayerDrawable whose negative insets push chosen stroke edges out of
 * bounds. When both text colors are set, a ColorStateList switches the text to the selected color.
 * The public setters later modify normalDrawable and install it as the sole background.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import lib.base.common.Styleable;

public class CornerTextView extends AppCompatTextView {
	/**
	 * Stroke width in pixels, shared by both drawables and used for the negative insets; setStroke
	 * and setStrokeWidth update it.
	 */
	private int strokeWidth;
	private int strokeColor;
	/**
	 * Set only by setSolidColor; the XML solid colors go straight into the drawables, so this
	 * stays 0 until that setter runs.
	 */
	private int solidColor;
	private StateListDrawable stateDrawable;
	private GradientDrawable normalDrawable, pressedDrawable;

	public CornerTextView(Context context) {
		// With no attributes, init only installs the empty state list, so the view starts without
		// a visible background shape.
		super(context);
		init(context, null);
	}

	public CornerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CornerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * When non-zero, this overrides the four per-corner radii in applyCornerRadii; init reads it
	 * before either layer is built.
	 */
	private int radius;
	private boolean disableAlpha;

	/**
	 * 读取属性并初始化背景与文字颜色
	 *
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		stateDrawable = new StateListDrawable();
		normalDrawable = new GradientDrawable();
		pressedDrawable = new GradientDrawable();
		// The state list is installed first and filled afterwards by addState.
		setBackgroundDrawable(stateDrawable);
		// Without attributes no layers are added, and the clickable flag and text colors are left
		// as they are.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CornerTextView);
			strokeColor = a.getColor(Styleable.CornerTextView_textStrokeColor, 0);
			radius = a.getDimensionPixelSize(Styleable.CornerTextView_textRadius, 0);
			int leftTopRadius = a.getDimensionPixelSize(Styleable.CornerTextView_textLeftTopRadius, 0);
			int leftBottomRadius = a.getDimensionPixelSize(Styleable.CornerTextView_textLeftBottomRadius, 0);
			int rightTopRadius = a.getDimensionPixelSize(Styleable.CornerTextView_textRightTopRadius, 0);
			int rightBottomRadius = a.getDimensionPixelSize(Styleable.CornerTextView_textRightBottomRadius, 0);
			strokeWidth = a.getDimensionPixelSize(Styleable.CornerTextView_textStrokeWidth, 0);
			int normalTextColor = a.getColor(Styleable.CornerTextView_textNormalTextColor, 0);
			int selectedTextColor = a.getColor(Styleable.CornerTextView_textSelectedTextColor, 0);
			int normalSolidColor = a.getColor(Styleable.CornerTextView_textNormalSolidColor, 0);
			int pressedSolidColor = a.getColor(Styleable.CornerTextView_textPressedSolidColor, 0);
			boolean isSelected = a.getBoolean(Styleable.CornerTextView_textIsSelected, false);
			boolean noLeftStroke = a.getBoolean(Styleable.CornerTextView_textNoLeftStroke, false);
			boolean noRightStroke = a.getBoolean(Styleable.CornerTextView_textNoRightStroke, false);
			boolean noTopStroke = a.getBoolean(Styleable.CornerTextView_textNoTopStroke, false);
			boolean noBottomStroke = a.getBoolean(Styleable.CornerTextView_textNoBottomStroke, false);

			Drawable drawable = a.getDrawable(Styleable.CornerTextView_textDrawable);
			a.recycle();
			// Order matters: StateListDrawable picks the first matching entry, and the empty state
			// set added by addDefaultState matches every state. The pressed or selected layer must
			// therefore go in first, or it would never show.
			addStateDrawable(leftTopRadius, leftBottomRadius, rightBottomRadius, rightTopRadius, strokeColor, pressedSolidColor, noLeftStroke, noRightStroke, noTopStroke, noBottomStroke, isSelected);
			addDefaultState(leftTopRadius, leftBottomRadius, rightBottomRadius, rightTopRadius, strokeColor, normalSolidColor, noLeftStroke, noRightStroke, noTopStroke, noBottomStroke);
			if (drawable != null) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				ImageSpan span = new ImageSpan(getContext(), bd.getBitmap());
				SpannableString spannable = new SpannableString("[icon]");
				// The image span covers indices 0 to 6, the whole of "[icon]", so the placeholder
				// text is drawn as the image and replaces any XML text.
				spannable.setSpan(span, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				setText(spannable);
			}
			// A color value of 0 counts as unset, so a fully transparent color given in XML
			// behaves like no color at all.
			if (normalTextColor != 0 && selectedTextColor != 0) {
				setClickable(true);
				ColorStateList csl;
				// isSelected decides which states get the selected color: state_selected only, or
				// state_selected or state_pressed; the empty state set placed last is the
				// fallback.
				if (isSelected) {
					int[] colors = new int[]{selectedTextColor, normalTextColor};
					// The inner arrays allocated here are replaced on the next lines.
					int[][] states = new int[2][1];
					states[0] = new int[]{android.R.attr.state_selected};
					states[1] = new int[0];
					csl = new ColorStateList(states, colors);
				} else {
					int[] colors = new int[]{selectedTextColor, selectedTextColor, normalTextColor};
					int[][] states = new int[3][1];
					states[0] = new int[]{android.R.attr.state_selected};
					states[1] = new int[]{android.R.attr.state_pressed};
					states[2] = new int[0];
					csl = new ColorStateList(states, colors);
				}
				setTextColor(csl);
			} else {
				// Without both text colors the view is non-clickable, so the pressed layer and the
				// alpha dimming appear only if something later makes it clickable, such as setting
				// a click listener.
				setClickable(false);
			}
		}
	}

	//添加正常状态默认背景
	private void addDefaultState(int leftTopRadius, int leftBottomRadius, int rightBottomRadius, int rightTopRadius, int strokeColor, int normalSolidColor, boolean noLeftStroke, boolean noRightStroke, boolean noTopStroke, boolean noBottomStroke) {
		// The default layer lives in normalDrawable; the later setters change this same drawable.
		normalDrawable.setColor(normalSolidColor);
		// A stroke width of 0 leaves no visible stroke.
		normalDrawable.setStroke(strokeWidth, strokeColor);
		applyCornerRadii(normalDrawable, leftTopRadius, leftBottomRadius, rightBottomRadius, rightTopRadius);
		// Wrapped in a one-layer LayerDrawable so that per-edge insets can be applied to the
		// shape.
		LayerDrawable contentLayerDrawable = new LayerDrawable(new Drawable[]{normalDrawable});
		applyStrokeInsets(contentLayerDrawable, 0, noLeftStroke, noRightStroke, noTopStroke, noBottomStroke);
		stateDrawable.addState(new int[0], contentLayerDrawable);
	}

	//处理各个状态背景
	private void addStateDrawable(int leftTopRadius, int leftBottomRadius, int rightBottomRadius, int rightTopRadius, int strokeColor, int pressedSolidColor, boolean noLeftStroke, boolean noRightStroke, boolean noTopStroke, boolean noBottomStroke, boolean isSelected) {
		// With pressed color 0 no extra state is added, and a press shows the default layer,
		// dimmed by dispatchSetPressed.
		if (pressedSolidColor != 0) {
			pressedDrawable.setColor(pressedSolidColor);
			pressedDrawable.setStroke(strokeWidth, strokeColor);
			applyCornerRadii(pressedDrawable, leftTopRadius, leftBottomRadius, rightBottomRadius, rightTopRadius);
			LayerDrawable statePressedLayer = new LayerDrawable(new Drawable[]{pressedDrawable});
			applyStrokeInsets(statePressedLayer, 0, noLeftStroke, noRightStroke, noTopStroke, noBottomStroke);
			// With isSelected set, the layer is keyed to state_selected, so a plain press shows
			// the default layer.
			if (isSelected) {
				stateDrawable.addState(new int[]{android.R.attr.state_selected}, statePressedLayer);
			} else {
				stateDrawable.addState(new int[]{android.R.attr.state_pressed}, statePressedLayer);
			}
		}
	}

	//设置圆角 优先级：radius > 四个角各自的半径
	private void applyCornerRadii(GradientDrawable drawable, int leftTopRadius, int leftBottomRadius, int rightBottomRadius, int rightTopRadius) {
		// Example: radius=10 and leftTopRadius=4 give all four corners 10.
		if (radius != 0) {
			drawable.setCornerRadius(radius);
		} else if (leftTopRadius != 0 || leftBottomRadius != 0 || rightTopRadius != 0 || rightBottomRadius != 0) {
			// Pairs run top-left, top-right, bottom-right, bottom-left, matching
			// GradientDrawable's corner order.
			drawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
					rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
		}
	}

	//通过负的图层内边距隐藏指定边的描边
	private void applyStrokeInsets(LayerDrawable layerDrawable, int index, boolean noLeftStroke, boolean noRightStroke, boolean noTopStroke, boolean noBottomStroke) {
		// Example: strokeWidth=2 with noLeftStroke gives a left inset of -2, so the shape extends
		// 2px past the left edge and its left stroke lies outside the view's bounds. The insets
		// use the width known at construction and are not updated by the later stroke setters.
		int left = noLeftStroke ? -strokeWidth : 0;
		int right = noRightStroke ? -strokeWidth : 0;
		int top = noTopStroke ? -strokeWidth : 0;
		int bottom = noBottomStroke ? -strokeWidth : 0;
		layerDrawable.setLayerInset(index, left, top, right, bottom);
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// 按下时降低不透明度
		super.dispatchSetPressed(pressed);
		if (disableAlpha) {
			return;
		}
		// setAlpha dims the whole view, text included, to 0.7 while pressed.
		setAlpha(isPressed() ? 0.7f : 1f);
	}

	//设置描边颜色
	public void setStrokeColorRes(int strokeWidth, int strokeRes) {
		// strokeRes is a color resource id. This and the other setters below set normalDrawable
		// as the whole background, so the state list and its pressed/selected layer no longer
		// show.
		normalDrawable.setStroke(strokeWidth, getResources().getColor(strokeRes));
		setBackgroundDrawable(normalDrawable);
	}

	@Override
	public int getSolidColor() {
		// Returns only the value passed to setSolidColor, otherwise 0.
		return solidColor;
	}

	public void setDisableAlpha(boolean disableAlpha) {
		this.disableAlpha = disableAlpha;
	}

	public void setCornerRadii(int leftTopRadius, int leftBottomRadius, int rightBottomRadius, int rightTopRadius) {
		// Unlike applyCornerRadii, radius is not consulted here, and these per-corner values
		// replace any uniform radius on normalDrawable.
		normalDrawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius,
				rightTopRadius, rightTopRadius,
				rightBottomRadius, rightBottomRadius,
				leftBottomRadius, leftBottomRadius});
		setBackgroundDrawable(normalDrawable);
	}

	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
		normalDrawable.setColor(solidColor);
		setBackgroundDrawable(normalDrawable);
	}


	public void setStrokeWidth(int strokeWidth) {
		// Keeps the current stroke color.
		setStroke(strokeWidth, this.strokeColor);
	}

	public void setStroke(int strokeWidth, int strokeColor) {
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		normalDrawable.setStroke(strokeWidth, strokeColor);
		setBackgroundDrawable(normalDrawable);
	}

	public void setStrokeColor(int strokeColor) {
		// The argument is passed on as a color resource id, whereas setStrokeColorValue takes a
		// color value directly.
		setStrokeColorRes(this.strokeWidth, strokeColor);
	}

	public void setStrokeColorValue(int strokeColor) {
		setStroke(this.strokeWidth, strokeColor);
	}

	public void setTextDrawable(int resId) {
		// A resId of 0 leaves the text unchanged; otherwise the drawable replaces the text through
		// the same image-span approach used in init.
		if (resId != 0) {
			Drawable drawable = getResources().getDrawable(resId);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			ImageSpan span = new ImageSpan(getContext(), bd.getBitmap());
			SpannableString spannable = new SpannableString("[icon]");
			spannable.setSpan(span, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(spannable);
		}
	}
}
