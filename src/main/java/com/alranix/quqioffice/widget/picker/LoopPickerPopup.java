/*
 * Shows a full-screen popup with one or two scrolling wheel columns and reports the chosen entry
 * to a callback. The first column lists the names of the PickerNode options. The second column
 * lists the children of the selected option, and it is hidden in single-column mode. yearIndex and
 * monthIndex are updated by the wheel listeners and read when confirm is tapped. The popup must be
 * shown with showAtBottom before it can be closed with dismissWithAnimation, because both depend
 * on cancelView, which dismiss clears and showAtBottom sets again.
 */
package com.alranix.quqioffice.widget.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alranix.quqioffice.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemScrollListener;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class LoopPickerPopup extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View rootView;
    private TextView confirmView;
    private TextView cancelView;
    private LoopView yearPicker;
    private LoopView monthPicker;
    private View containerView;

    /**
     * Receives onSelected from the confirm button, and receives onCancel from every dismiss, so a
     * confirm leads to onSelected followed by onCancel.
     */
    private PickerCallback callback;
    /**
     * When false, tapping the transparent area around the panel does nothing.
     */
    private boolean outsideCancelable = true;

    /**
     * Index into options of the first-column entry; setYearIndex sets it to 0 when it is out of
     * range.
     */
    private int yearIndex = 0;
    /**
     * Index into the children of options[yearIndex]; it goes back to 0 whenever the first column's
     * selection changes.
     */
    private int monthIndex = 0;
    List<PickerNode> options;
    private String cancelText;
    private String confirmText;
    private int textSize;
    /**
     * When true, the second column is hidden and only yearIndex matters.
     */
    private boolean singleColumn;

    public interface PickerCallback {
        void onSelected(int yearIndex, String year, int monthIndex, String month);
        void onCancel();
    }

    /**
     * Collects the settings before the popup exists; monthIndex and both colours have no setter
     * here, so they keep their defaults.
     */
    public static class PickerBuilder {
        private Context context;
        private PickerCallback callback;
        private String cancelText = "取消";
        private String confirmText = "确定";
        private List<PickerNode> options;
        private int yearIndex = 0;
        private int monthIndex = 0;
        private int cancelColor = Color.parseColor("#999999");
        private int confirmColor = Color.parseColor("#303F9F");
        private int titleSize = 13;
        private int textSize = 18;
        private boolean singleColumn = false;
        private boolean cancelable = true;

        public PickerBuilder(Context context, PickerCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public PickerBuilder setOptions(List<PickerNode> options) {
            this.options = options;
            return this;
        }

        public PickerBuilder setSingleColumn(boolean single) {
            this.singleColumn = single;
            return this;
        }

        /**
         * Not range-checked here; the popup's constructor checks it against the options.
         */
        public PickerBuilder setYearIndex(int index) {
            this.yearIndex = index;
            return this;
        }

        public PickerBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoopPickerPopup build() {
            return new LoopPickerPopup(this);
        }
    }

    /**
     * options must be assigned before setYearIndex, which reads them, and setYearIndex must run
     * before initView, which uses yearIndex as the wheel's first position.
     */
    public LoopPickerPopup(PickerBuilder builder) {
        super();
        this.options = builder.options;
        this.yearIndex = builder.yearIndex;
        this.monthIndex = builder.monthIndex;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.context = builder.context;
        this.callback = builder.callback;
        int cancelColor = builder.cancelColor;
        int confirmColor = builder.confirmColor;
        int titleSize = builder.titleSize;
        this.textSize = builder.textSize;
        this.singleColumn = builder.singleColumn;
        this.outsideCancelable = builder.cancelable;

        setYearIndex(builder.yearIndex);
        initView();
        // Lets the full-screen window extend past the screen edges instead of being kept inside
        // them.
        setClippingEnabled(false);
    }

    /**
     * Clearing cancelView makes any later dismissWithAnimation a no-op until showAtBottom looks
     * the view up again.
     */
    @Override
    public void dismiss() {
        cancelView = null;
        if (callback != null) {
            callback.onCancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // rootView fills the whole window, so a click on it acts as the outside-tap handler.
        if (v == rootView) {
            if (outsideCancelable) {
                dismissWithAnimation();
            }
        } else if (v == cancelView) {
            dismissWithAnimation();
        } else if (v == confirmView) {
            if (callback != null) {
                String year = "";
                String month = "";
                // If yearIndex or monthIndex is out of range, the missing names stay "" and
                // onSelected still fires; for example, with no options it gets (0, "", 0, "").
                if (options != null && options.size() > yearIndex) {
                    List<String> months = options.get(yearIndex).children();
                    year = options.get(yearIndex).getName();
                    if (months.size() > monthIndex) {
                        month = months.get(monthIndex);
                    }
                }
                callback.onSelected(yearIndex, year, monthIndex, month);
            }
            // Runs on every confirm, even when there is no callback.
            dismissWithAnimation();
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_team_picker, null);
        cancelView = rootView.findViewById(R.id.btn_cancel);
        confirmView = rootView.findViewById(R.id.btn_confirm);
        yearPicker = rootView.findViewById(R.id.picker_year);
        monthPicker = rootView.findViewById(R.id.picker_month);
        containerView = rootView.findViewById(R.id.container_picker);

        yearPicker.setTextSize(textSize);
        monthPicker.setTextSize(textSize);
        yearPicker.setCenterTextColor(context.getResources().getColor(R.color.textColorBlack));
        yearPicker.setOuterTextColor(context.getResources().getColor(R.color.pickerOuterColor));
        monthPicker.setCenterTextColor(context.getResources().getColor(R.color.textColorBlack));
        monthPicker.setOuterTextColor(context.getResources().getColor(R.color.pickerOuterColor));
        // Hidden before updateMonths runs; updateMonths returns early in this mode, so the second
        // column never gets items.
        if (singleColumn) {
            monthPicker.setVisibility(View.GONE);
        }

        // Years must be filled first, because updateMonths reads the children of the entry at
        // yearIndex.
        populateYears();
        updateMonths(true);

        if (singleColumn) {
            // In single-column mode the index follows each scroll position as it is reported, so a
            // confirm during a fling takes the last position seen.
            yearPicker.setOnItemScrollListener(new OnItemScrollListener() {
                @Override
                public void onItemScrolling(LoopView loopView, int position, int scrollState, int totalScrollY) {
                    yearIndex = position;
                }

                @Override
                public void onItemScrollStateChanged(LoopView loopView, int position, int oldScrollState, int scrollState, int totalScrollY) {

                }
            });
        } else {
            yearPicker.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    yearIndex = index;
                    // Reset because the new entry may have fewer children; for example, index 5
                    // would be out of range if the new entry has 3 children.
                    monthIndex = 0;
                    updateMonths(false);
                }
            });
        }

        monthPicker.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrolling(LoopView loopView, int position, int scrollState, int totalScrollY) {
                // Updated on every scroll report rather than when the wheel settles.
                monthIndex = position;
            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int position, int oldScrollState, int scrollState, int totalScrollY) {

            }
        });

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // Empty strings keep the text set in the layout; the builder defaults are both non-empty.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        setTouchable(true);
        setFocusable(true);
        // Outside touches are not handled by the window itself; the full-size rootView click
        // replaces them.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.lockPageAnimation);
        setContentView(rootView);
        // Both sizes are MATCH_PARENT so rootView covers the screen and only containerView holds
        // the wheels.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void populateYears() {
        // With no options the first column stays empty.
        if (options == null) {
            return;
        }
        List<String> years = new ArrayList<>();
        for (PickerNode year : options) {
            years.add(year.getName());
        }
        yearPicker.setItems(years);
        yearPicker.setInitPosition(yearIndex);
    }

    private void updateMonths(final boolean init) {
        if (singleColumn) {
            return;
        }
        // Leaves the month column unchanged when the entry at yearIndex does not exist or has no
        // child at monthIndex; for example, an entry with zero children fails the check 0 <= 0.
        if (options == null
                || options.size() <= yearIndex
                || options.get(yearIndex).children().size() <= monthIndex) {
            return;
        }
        monthPicker.setItems(options.get(yearIndex).children());
        // The first fill uses setInitPosition; a later change posts setCurrentPosition so it runs
        // after the current selection callback returns.
        if (init) {
            monthPicker.setInitPosition(monthIndex);
        } else {
            monthPicker.post(new Runnable() {
                @Override
                public void run() {
                    monthPicker.setCurrentPosition(monthIndex);
                }
            });
        }
    }

    /**
     * Only changes the field; after initView it does not move the wheel. With 3 options, an index
     * of 5 becomes 0.
     */
    public void setYearIndex(int yearIndex) {
        if (options == null) {
            this.yearIndex = 0;
        } else {
            this.yearIndex = options.size() > yearIndex ? yearIndex : 0;
        }
    }

    public void showAtBottom(Activity activity) {
        // A null activity shows nothing.
        if (activity == null) {
            return;
        }
        // Slides the panel up from one panel height below its place to its resting position.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0
        );

        // Looked up again because dismiss set it to null; without this, dismissWithAnimation would
        // stop working after the popup is shown a second time.
        cancelView = rootView.findViewById(R.id.btn_cancel);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Started after showAtLocation so the panel is already in the window when the slide
        // begins.
        containerView.startAnimation(translateAnimation);
    }

    public void dismissWithAnimation() {
        // A null cancelView means the popup was dismissed and not shown again, so there is nothing
        // to animate.
        if (cancelView == null) {
            return;
        }
        // The reverse of the show animation: it moves the panel down by its own height over 200
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1
        );
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismisses only if no dismiss has cleared cancelView in the meantime and the view
                // is still in a window.
                if (cancelView != null && ViewCompat.isAttachedToWindow(cancelView)) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerView.startAnimation(translateAnimation);
    }
}
