/*
 * Same-named subclass of the shared MenuPopup, passing the context straight through.
 */
package com.prirevio.ctdialog.menuPopup.popup;

import android.content.Context;

public class MenuPopup extends com.prirevio.ctdialog.menuPopup.MenuPopup {

    public MenuPopup(Context context) {
        super(context);
    }
}
