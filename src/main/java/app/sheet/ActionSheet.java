/*
 * Shows a bottom popup with a grid of icon-and-label items, an optional second grid of controls,
 * an optional title and a cancel button. Builder gathers the items and options; show then creates
 * the content view, fills the grids, sizes and animates the popup, shows it at the bottom of the
 * given view and dims the host window. A tap on an item or on cancel dismisses the popup and then
 * reports the position to the listener, with -1 for cancel. Dismissal always sets the host
 * window's alpha back to 1.0.
 */
package app.sheet;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.ctdialog.widget.ImageText;

import app.res.Colors;
import app.res.LayoutRes2;
import app.res.StyleRes2;
import app.res.ViewIds;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet extends PopupWindow {
    private Context context;

    public View contentView;
    private OnMenuItemClickListener listener;
    /**
     * The host Activity's window, whose alpha is lowered while the sheet is shown.
     */
    private Window window;

    /**
     * Private, so instances come only from Builder.show.
     */
    private ActionSheet(Context context) {
        this.context = context;
    }

    /**
     * 平铺宫格布局
     */
    public void populateGrid(List<ActionItem> actions, int spanCount, int padding , int iconSize,int textSize,int textColor, String title, boolean isControls) {
        boolean isCreateTitle = !TextUtils.isEmpty(title);
        RecyclerView actionView = isControls ? contentView.findViewById(ViewIds.rv_controls) : contentView.findViewById(ViewIds.rv_actions);
        // padding is in dp and applies to both sides; 16 at a density of 3 gives 48 px, and 0
        // keeps the layout's padding.
        if (padding > 0) {
            int p = DensityUtils.dpToPx(context, padding);
            actionView.setPadding(p, 0, p, 0);
        }
        actionView.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        actionView.setLayoutManager(gridLayoutManager);

        actionView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each cell is a new ImageText styled with the builder's text color and size, so
                // every item shares one look.
                ImageText imageText = new ImageText(context);
                imageText.setTextColor(textColor);
                imageText.setTextSize(textSize);


                return new RecyclerView.ViewHolder(imageText) {
                };
            }

            @Override
            public int getItemCount() {
                return actions.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ActionItem action = actions.get(position);
                // Items with an empty label are left unbound, with no text, icon or click
                // listener.
                if (!TextUtils.isEmpty(action.label)) {
                    ImageText imageText = (ImageText) holder.itemView;
                    imageText.setText(action.label);
                    imageText.setImageWithSize(action.iconRes, iconSize);
                    imageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing first restores the window alpha before the listener runs.
                            dismiss();
                            if (listener != null) {
                                // The position is read at click time from the holder, so it is the
                                // item's index in actions.
                                listener.onItemClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }
            }

        });

        TextView titleView = contentView.findViewById(ViewIds.share_title);
        // An empty title leaves the title view as the layout sets it; when both grids are filled,
        // the same title is set twice.
        if (isCreateTitle) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化弹框
     */
    public void createContentView() {
        // Inflated with no parent, so layout parameters from the layout's root are not applied.
        contentView = LayoutInflater.from(context).inflate(LayoutRes2.popup_share_layout, null);

        contentView.findViewById(ViewIds.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // -1 tells the listener that cancel was tapped, not an item.
                    listener.onItemClick(-1);
                }
            }
        });
        setContentView(contentView);
    }

    /**
     * 动画
     */
    public void applyAnimation() {
        setAnimationStyle(StyleRes2.ActionSheetStyle);
    }

    /**
     * 控件大小
     */
    public void applySize() {
        setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 透明度
     */
    public void setWindowAlpha(float alpha) {
        // context must be an Activity, or the cast fails. The alpha is set on the whole host
        // window: 0.6 fades the screen behind the sheet and 1.0 restores it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every dismissal passes through here, including outside touches, item taps and cancel, so the
     * host window is never left faded.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1.0f);
    }

    public static class Builder {

        public Context context;
        /**
         * Passed as the icon size to ImageText.setImageWithSize.
         */
        public int iconSize = 50;
        public int textSize = 12;
        public OnMenuItemClickListener listener;

        /**
         * Used as the host window's alpha while the sheet is shown, not as a dim amount, so a
         * lower value darkens the screen more.
         */
        public float dimAmount = 0.6f;
        public boolean cancelOnOutside = true;
        public List<ActionItem> actions = new ArrayList<>();
        public List<ActionItem> controls = new ArrayList<>();

        public String title;

        /**
         * Four cells per row unless setColumns changes it.
         */
        public int columns = 4;
        public int padding = 0;
        public int textColor;

        public Builder(Context context) {
            this.context = context;
            // Resolves the default text color from resources once, when the builder is made.
            textColor = context.getResources().getColor(Colors.ct_textColorBlack);
        }

        public Builder setTitle(String title) {
            // An empty or null title is ignored and keeps any title set before.
            if (TextUtils.isEmpty(title)) return this;
            this.title = title;
            return this;
        }

        /**
         *  设置每行几个
         */
        public Builder setColumns(int n) {
            this.columns = n;
            return this;
        }


        public Builder addItem(ActionItem item) {
            actions.add(item);
            return this;
        }

        public Builder setIconSize(int iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public Builder setListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The order matters: the content view must exist before the grids are filled, and the
         * popup must be shown before the host window is faded. The controls grid is filled only
         * when controls has entries.
         */
        public ActionSheet show(View contentView) {
            final ActionSheet actionSheet = new ActionSheet(context);
            actionSheet.createContentView();
            actionSheet.setListener(this.listener);

            // 主布局
            actionSheet.populateGrid(actions, columns, padding, iconSize, textSize, textColor, title, false);

            // control item
            if (controls.size() > 0) {
                actionSheet.populateGrid(controls, columns, padding, iconSize, textSize, textColor, title, true);
            }


            actionSheet.applySize();
            actionSheet.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With focus on, the popup receives key and touch events, so back and outside touches
            // can dismiss it when cancelOnOutside is true.
            actionSheet.setOutsideTouchable(this.cancelOnOutside);
            actionSheet.setFocusable(true);
            actionSheet.applyAnimation();

            // With a null view, the sheet is built and returned but not shown, and the window is
            // not faded.
            if (contentView != null) {
                actionSheet.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                actionSheet.setWindowAlpha(dimAmount);
            }
            return actionSheet;
        }

    }
}
