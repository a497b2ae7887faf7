// Stand-in for FBReader's menu description (not served by any registry): items with an action
// code and an optional icon, and submenus.
package org.geometerplus.android.fbreader.api;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuNode {
    public final String Code;

    protected MenuNode(String code) {
        this.Code = code;
    }

    public static final class Item extends MenuNode {
        public final Integer IconId;

        public Item(String code, int iconId) {
            super(code);
            this.IconId = iconId;
        }

        public Item(String code) {
            super(code);
            this.IconId = null;
        }
    }

    public static final class Submenu extends MenuNode {
        public final List<MenuNode> Children = new ArrayList<MenuNode>();

        public Submenu(String code) {
            super(code);
        }
    }
}
