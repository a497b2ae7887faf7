/*
 * Menu popup item that takes only a title, with a static create shortcut.
 */
package com.prirevio.ctdialog.menuPopup;

public class MenuItemBuilder extends MenuPopupItem {

    public MenuItemBuilder(String title) {
        super(title);
    }

    public static MenuItemBuilder create(String title) {
        return new MenuItemBuilder(title);
    }
}
