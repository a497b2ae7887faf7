/*
 * Collects MenuPopupItem entries and, on show, turns each one into a PopCenterMenuItem row with
 * its title, an optional icon and a dimmed look when disabled, then builds a new BubbleMenu
 * attached to the anchor view. The click handler closes the menu before passing the row index to
 * the listener. The Builder subclass only adds a setListener alias that returns the Builder.
 */
package com.prirevio.ctdialog.menuPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alranix.quqioffice.widget.popMenu.BubbleMenu;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.widget.popMenu.PopCenterMenuItem;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;
import app.util2.ViewUtil;

/**
 * Bubble menu of text rows under an anchor view. A tap closes the menu and reports the row's
 * index, in the order the items were added.
 */
public class MenuPopup {
    protected Context context;
    /**
     * Null items are skipped, and the list order is the position later reported on click.
     */
    private List<MenuPopupItem> items = new ArrayList<>();
    private OnMenuItemClickListener listener;
    /**
     * Replaced on every show, so dismiss closes only the most recent menu.
     */
    private BubbleMenu bubbleMenu;

    public MenuPopup(Context context) {
        this.context = context;
    }

    public MenuPopup addItem(MenuPopupItem item) {
        if (item != null) {
            items.add(item);
        }
        return this;
    }

    public MenuPopup setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * The menu points at the anchor moved by the offsets.
     */
    public void show(View anchor, int offsetX, int offsetY) {
        // With no anchor or no items, nothing is shown.
        if (anchor == null || items.isEmpty()) {
            return;
        }
        List<PopCenterMenuItem> rows = new ArrayList<>();
        for (MenuPopupItem item : items) {
            PopCenterMenuItem row = new PopCenterMenuItem(context);
            row.setTitle(item.getTitle());
            // Only resource ids above 0 get an icon; 0 means no icon.
            if (item.getIconRes() > 0) {
                Drawable icon = ContextCompat.getDrawable(context, item.getIconRes());
                ViewUtil.setCompoundDrawable(row.getTitle(), icon, 0);
                row.getTitle().setCompoundDrawablePadding(DensityUtils.dpToPx(context, 8));
            }
            // Disabled rows also drop to 40% opacity.
            if (!item.isEnabled()) {
                row.setEnabled(false);
                row.setAlpha(0.4f);
            }
            rows.add(row);
        }
        // A new menu is built on each call; an earlier one that is still open is not closed here.
        bubbleMenu = new BubbleMenu(context);
        bubbleMenu.addItems(rows);
        bubbleMenu.setShowDividers(true);
        bubbleMenu.build();
        bubbleMenu.attachTo(anchor, offsetX, offsetY);
        bubbleMenu.setBubbleColor(Color.WHITE);
        bubbleMenu.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The menu closes before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        bubbleMenu.show();
    }

    public void dismiss() {
        // bubbleMenu is null until the first show.
        if (bubbleMenu != null) {
            bubbleMenu.dismiss();
        }
    }

    public static class Builder extends MenuPopup {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Same as setOnItemClickListener, but returns the Builder type for chaining.
         */
        public Builder setListener(OnMenuItemClickListener listener) {
            setOnItemClickListener(listener);
            return this;
        }
    }
}
