/*
 * Bottom popup window that lists fixed auto-close delays for audio, highlights the one currently
 * selected and shows the time left on it. AutoClosePopupBuilder collects the selection, remaining
 * time and listener. Its show method creates the popup, calls populate to build the rows, sets the
 * size, transparent background, outside-touch behavior, focus and animation, and shows the popup
 * at the parent's bottom end. Tapping a row reports its minutes to the AutoCloseListener and
 * closes the popup, while the cancel view only closes it. updateRemainingText later refreshes the
 * countdown text of the highlighted row.
 */
package com.alranix.quqioffice.widget.r;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alranix.quqioffice.R;

import app.util2.DateUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoClosePopup extends PopupWindow implements View.OnClickListener {

    public View contentView;
    private Context context;
    public LinearLayout listContainer;
    public AutoCloseListener listener;


    private TextView remainingText;


    public AutoClosePopup(Context context, AutoCloseListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates a fresh content view on each call and makes it the popup content. selection is
     * matched against each option's minutes, and remaining is only formatted for display.
     */
    public void populate(int selection, long remaining) {
        contentView = LayoutInflater.from(context).inflate(R.layout.audio_auto_close_popup_layout, null);
        listContainer = contentView.findViewById(R.id.ll_content);

        // The order here is the display order, top to bottom; the 0-minute entry is the off choice
        // and never shows a remaining time.
        List<AutoCloseOption> options = new ArrayList<>();
        options.add(new AutoCloseOption(0, "不开启"));
        options.add(new AutoCloseOption(10, "10分钟"));
        options.add(new AutoCloseOption(20, "20分钟"));
        options.add(new AutoCloseOption(30, "30分钟"));
        options.add(new AutoCloseOption(60, "60分钟"));
        options.add(new AutoCloseOption(90, "90分钟"));
        options.add(new AutoCloseOption(120, "120分钟"));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Each row is forced to 44dp, converted to pixels once before the loop.
        final int itemHeight = DensityUtils.dpToPx(context, 44.0F);
        for (AutoCloseOption option : options) {
            RelativeLayout itemContentView = (RelativeLayout) inflater.inflate(R.layout.audio_auto_close_popup_item_layout, null);
            itemContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

            TextView nameText = itemContentView.findViewById(R.id.tv_name);
            TextView delayText = itemContentView.findViewById(R.id.tv_delay);
            nameText.setText(option.getLabel());

            // 对当前选中的选项着色，并显示关闭时间
            if (option.getMinutes() == selection) {
                // If selection matches no option, e.g. 45, no row is highlighted and remainingText
                // is not set in this call, so updateRemainingText changes nothing.
                nameText.setTextColor(Color.rgb(253, 129, 46));
                remainingText = null;
                if (option.getMinutes() != 0) {
                    delayText.setVisibility(View.VISIBLE);
                    delayText.setText(context.getString(R.string.audio_auto_close_time, DateUtils.formatDuration(remaining)));
                    // Kept so updateRemainingText can rewrite this row's countdown later without
                    // rebuilding the list.
                    remainingText = delayText;
                }
            }
            itemContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the option's minutes, then dismisses even when no listener is
                        // set.
                        listener.onAutoCloseSelected(option.getMinutes());
                    }
                    dismiss();
                }
            });

            listContainer.addView(itemContentView);
        }

        // The cancel view goes through onClick below, which only dismisses and reports nothing to
        // the listener.
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(contentView);
    }

    public void setWrapSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    // 更新当前选中项的剩余时间文本
    public void updateRemainingText(long remaining) {
        if (remainingText != null) {
            remainingText.setText(context.getString(R.string.audio_auto_close_time, DateUtils.formatDuration(remaining)));
        }
    }

    public void applyAnimation() {
        setAnimationStyle(R.style.ActionSheetStyle);
    }

    public static class AutoClosePopupBuilder {

        /**
         * The defaults select the off option with zero remaining time.
         */
        public int selection = 0;
        public long remaining = 0;
        public AutoCloseListener listener;
        public Context context;

        public AutoClosePopupBuilder(Context context) {
            this.context = context;
        }

        public AutoClosePopupBuilder setListener(AutoCloseListener listener) {
            this.listener = listener;
            return this;
        }

        public AutoClosePopupBuilder setSelection(int selection, long remaining) {
            this.selection = selection;
            this.remaining = remaining;
            return this;
        }

        /**
         * Builds the content before sizing and styling the window; with a null parentView the
         * popup is configured and returned but never shown.
         */
        public AutoClosePopup show(View parentView) {
            // 创建 popup
            AutoClosePopup popup = new AutoClosePopup(context, listener);

            // 构造 View
            popup.populate(selection, remaining);

            // popup 尺寸
            popup.setWrapSize();

            // 透明背景
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 点击外部可关闭，可获取焦点
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);

            // 应用动画
            popup.applyAnimation();

            if (parentView != null) {
                popup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.END, 0, 0);
            }
            return popup;
        }
    }
}
