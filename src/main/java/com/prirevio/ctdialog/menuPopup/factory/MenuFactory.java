/*
 * Names the shared MenuPopup again in this package, adding no behaviour.
 */
package com.prirevio.ctdialog.menuPopup.factory;

import android.content.Context;

import com.prirevio.ctdialog.menuPopup.MenuPopup;

public class MenuFactory extends MenuPopup {

    public MenuFactory(Context context) {
        super(context);
    }
}
