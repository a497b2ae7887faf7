package com.prirevio.ctdialog.menuPopup;

/**
 * One row of a MenuPopup: a title, an optional icon drawn before it, and whether it can be
 * tapped.
 */
public class MenuPopupItem {
    private String title;
    private int iconRes;
    private boolean enabled = true;

    public MenuPopupItem(String title) {
        this.title = title;
    }

    public static MenuPopupItem create(String title) {
        return new MenuPopupItem(title);
    }

    public String getTitle() {
        return title;
    }

    public MenuPopupItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public MenuPopupItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
