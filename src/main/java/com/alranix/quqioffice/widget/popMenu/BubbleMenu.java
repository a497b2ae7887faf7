/*
 * Builds a bubble-shaped popup menu on a BubbleDialog from a list of PopCenterMenuItem views.
 * Callers add items and may set dividers, color, listener and anchor. They then call build, which
 * puts the items, with dividers between them, into the inflated menu layout and hands that layout
 * to the dialog, and finally show to display it. A tap on an item reports the item's index in the
 * list to whichever OnMenuItemClickListener is set at the time of the tap. Every configuration
 * method returns this, so calls can be chained.
 */
package com.alranix.quqioffice.widget.popMenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alranix.quqioffice.R;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;
import java.util.List;

public class BubbleMenu {

    private BubbleLayout bubbleLayout;
    private BubbleDialog bubble;
    private ViewGroup menuView;

    private boolean showDividers = true;
    private List<PopCenterMenuItem> items;
    private Context context;
    private OnMenuItemClickListener listener;

    public BubbleMenu(Context context) {
        this.context = context;
        // Inflated without a parent; it reaches the dialog only when setBubbleColor passes it in.
        bubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.pop_center_bubble_layout, null);
        this.bubble = new BubbleDialog(context);
        this.bubble.calBar(true);
        this.bubble.setPosition(new BubbleDialog.Position[]{BubbleDialog.Position.BOTTOM});
        menuView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_menu_layout, null);
        items = new ArrayList<>();
    }

    /**
     * Reads items and showDividers once, so addItems and setShowDividers must come before it, and
     * items added later are not shown. Each call adds the items to the ll_content container again,
     * so build runs once per menu.
     */
    public BubbleMenu build() {
        if (items == null) {
            bubble.addContentView(menuView);
            return this;
        }

        ViewGroup contentView = menuView.findViewById(R.id.ll_content);

        // 计算最长菜单
        String longestTitle = "";
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click listener keeps its own index, e.g. the third
            // item always reports 2.
            int position = i;

            PopCenterMenuItem item = items.get(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time, so setOnItemClickListener still
                    // takes effect when called after build.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            String title = item.getTitle().getText().toString();
            if (!TextUtils.isEmpty(title) && title.length() > longestTitle.length()) {
                longestTitle = title;
            }

            contentView.addView(item);
            // Dividers go only between items: three items get dividers after indices 0 and 1, and
            // none after the last.
            if (showDividers && i < items.size() - 1) {
                addDivider(contentView);
            }
        }

        bubble.addContentView(menuView);

        bubble.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        return this;
    }

    public BubbleMenu show() {
        bubble.show();
        return this;
    }

    public BubbleMenu attachTo(View anchor) {
        bubble.setClickedView(anchor);
        return this;
    }

    /**
     * Points at the anchor moved by the offsets, e.g. its right edge with (width, 0).
     */
    public BubbleMenu attachTo(View anchor, int offsetX, int offsetY) {
        bubble.setOffsetX(offsetX);
        bubble.setOffsetY(offsetY);
        return attachTo(anchor);
    }

    public BubbleMenu setBubbleColor(int bubbleColor) {
        bubbleLayout.setBubbleColor(bubbleColor);
        bubble.setBubbleLayout(bubbleLayout);
        return this;
    }

    public BubbleMenu setShowDividers(boolean show) {
        this.showDividers = show;
        return this;
    }



    public BubbleMenu addItems(List<PopCenterMenuItem> items) {

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.addAll(items);
        return this;
    }

    public void dismiss() {
        if (bubble != null) {
            bubble.cancel();
        }
    }

    /**
     * Appends a full-width gray line to the end of the given container, its height taken from the
     * ct_line_dimen resource.
     */
    public void addDivider(ViewGroup contentView) {
        View lineView = new View(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.ct_line_dimen));
        lineView.setBackgroundColor(context.getResources().getColor(R.color.gray_c0));
        contentView.addView(lineView, layoutParams);
    }

    public BubbleMenu setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
