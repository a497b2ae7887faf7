/*
 * Configures a PopupWindow as an action sheet: it inflates the layout, fills it with one text row
 * per item, sets the size, dismissal behavior and entry animation, and dims the host activity
 * window. Params holds the settings, and apply runs the steps in order, starting with setupView
 * because the later steps look up views in contentView. Every row tap and the cancel button
 * dismiss the popup and then report a string to the shared callback. The callback field is read at
 * click time.
 */
package com.prirevio.library.widget.actionSheet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirevio.ctdialog.widget.StatefulTextView;
import com.prirevio.library.widget.bannerView.BannerBuilder;

import app.callback.TextCallback;
import app.base.lib.ResDimen;
import app.base.lib.ResId;
import app.base.lib.ResLayout;
import app.base.lib.ResStyle;
import app.res2.SkinColors;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupController {
    
    private Context context;
    private Window window;
    private PopupWindow popupWindow;
    /**
     * Inflated in setupView and null before it; the popup measures and sizes itself from this
     * view.
     */
    public View contentView;
    /**
     * Looked up on the first addItems call; rows and dividers are appended to it.
     */
    private LinearLayout itemContainer;
    private ScrollView scrollView;
    private TextCallback callback;
    
    public PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }
    
    
    public void applyAnimation() {
        popupWindow.setAnimationStyle(ResStyle.ActionSheetStyle);
    }
    
    public void applySize() {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
    }
    
    public void setupView() {
        contentView = LayoutInflater.from(context).inflate(ResLayout.picker_popup_layout, null);
        contentView.findViewById(ResId.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callback != null) {
                    // Cancel reports the fixed string "cancel" rather than an item title.
                    callback.onText("cancel");
                }
            }
        });
        scrollView = contentView.findViewById(ResId.scroll_view);
        popupWindow.setContentView(contentView);
        
    }
    
    public void addItems(List<BannerBuilder> builders, String title) {
        int commonHeight = context.getResources().getDimensionPixelSize(ResDimen.common_tem_height);
        int dividerHeight = context.getResources().getDimensionPixelSize(ResDimen.ct_line_dimen);
        if (itemContainer == null) {
            itemContainer = contentView.findViewById(ResId.linear_add_area);
        }
        // Above six items the scroll area is capped at seven rows plus the six dividers between
        // them, so the rest scroll; e.g. rows of 48px and 1px dividers give 48*7 + 1*6 = 342px.
        if (builders.size() > 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = commonHeight * 7 + dividerHeight * 6;
            scrollView.setLayoutParams(params);
        }
        TextView tvTitle = contentView.findViewById(ResId.tv_title);
        View line = contentView.findViewById(ResId.line_title);
        // An empty or null title hides both the title and its underline.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        
        int spacePadding = DensityUtils.dpToPx(context, 10f);
        for (int i = 0; i < builders.size(); i++) {
            final BannerBuilder item = builders.get(i);
            TextView tvItem = new StatefulTextView(context);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, commonHeight);
            tvItem.setText(item.getSubtitle());
            // Non-clickable items get gray text and are disabled, so their click listener does not
            // fire.
            tvItem.setTextColor(context.getResources().getColor(item.isClickable() ? SkinColors.textColorBlack : SkinColors.gray_999));
            tvItem.setMaxLines(1);
            tvItem.setEllipsize(TextUtils.TruncateAt.END);
            tvItem.setTextSize(16);
            tvItem.setPadding(spacePadding, 0, spacePadding, 0);
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setEnabled(item.isClickable());
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The row shows the subtitle, but the callback receives the item's title.
                    if (callback != null)
                        callback.onText(item.getTitle());
                }
            });
            itemContainer.addView(tvItem, params);
            // Dividers go only between rows: three items produce dividers after the first and
            // second rows, none after the last.
            if (builders.size() > 1) {
                if (i < builders.size() - 1)
                    addDivider();
                
            }
            
        }
        
    }
    
    public void addDivider() {
        View view = new View(context);
        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(ResDimen.ct_line_dimen));
        view.setBackgroundColor(context.getResources().getColor(SkinColors.line_color_e5));
        itemContainer.addView(view, divideParams);
    }
    
    public void setWindowAlpha(float alpha) {
        // Requires the context to be an Activity; the cast throws ClassCastException otherwise.
        // The alpha applies to the whole activity window, so 1.0 restores it.
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
    
    private void setPopupCancelable(boolean cancel) {
        // A background drawable is set alongside the outside-touch flag; focus and outside touch
        // both follow the cancelable flag.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(cancel);
        popupWindow.setFocusable(cancel);
    }
    
    public void setCallbackListener(TextCallback callback) {
        this.callback = callback;
    }
    
    public static class Params {
        
        public Context context;
        /**
         * Applied as the activity window alpha when apply runs, which is during build rather than
         * on show.
         */
        public float dimAlpha = 0.6f;
        public boolean cancelable = true;
        /**
         * Rows in insertion order; more than six makes the list scroll.
         */
        public List<BannerBuilder> items = new ArrayList<>();
        public TextCallback callback;
        public String title;
        
        
        public Params(Context context) {
            this.context = context;
            
        }
        
        public void apply(PopupController controller) {
            // Must run first: addItems reads contentView and scrollView, which setupView assigns.
            controller.setupView();
            controller.setCallbackListener(callback);
            controller.addItems(items, title);
            controller.applySize();
            // setPopupCancelable is private but reachable here because Params is nested in
            // PopupController.
            controller.setPopupCancelable(cancelable);
            controller.setWindowAlpha(dimAlpha);
            controller.applyAnimation();
        }
    }
}
