/*
 * Subclass of the shared MenuPopup whose listener setter returns the builder itself, so the
 * listener can be set inside a chain of calls.
 */
package com.prirevio.ctdialog.menuPopup.view;

import android.content.Context;

import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.prirevio.ctdialog.menuPopup.MenuPopup;

public class MenuPopupBuilder extends MenuPopup {

    public MenuPopupBuilder(Context context) {
        super(context);
    }

    public MenuPopupBuilder setItemListener(OnMenuItemClickListener listener) {
        setOnItemClickListener(listener);
        return this;
    }
}
