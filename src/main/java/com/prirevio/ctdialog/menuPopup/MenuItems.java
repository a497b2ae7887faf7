/*
 * Another title-only menu popup item with the same static create factory.
 */
package com.prirevio.ctdialog.menuPopup;

public class MenuItems extends MenuPopupItem {

    public MenuItems(String title) {
        super(title);
    }

    public static MenuItems create(String title) {
        return new MenuItems(title);
    }
}
