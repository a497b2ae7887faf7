/*
 * Builds, once, the fixed ordered list of reader menu entries: top-level items keyed by action id,
 * some with icons, plus one screen-orientation submenu. The list is created lazily under the class
 * lock in getActions and then frozen, so every caller shares the same read-only instance.
 */
package org.geometerplus.android.fbreader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ebook.reader.core.ui.R;

import org.geometerplus.android.fbreader.api.MenuNode;
import org.geometerplus.zlibrary.core.library.ZLibrary;

public abstract class MenuActionList {
    /**
     * Null until the first getActions call; afterwards it is an unmodifiable list, so addAction
     * only works during that first build.
     */
    private static List<MenuNode> actions;

    private static void addAction(MenuNode menuItem) {
        actions.add(menuItem);
    }

    /**
     * Synchronized so two threads racing on the first call cannot both build the list; later calls
     * return the cached instance.
     */
    public static synchronized List<MenuNode> getActions() {
        if (actions == null) {
            actions = new ArrayList<MenuNode>();

            // Entries keep insertion order; the first group carries a drawable, and the later ones
            // are created with their id only.
            addAction(new MenuNode.Item("library", R.drawable.ic_menu_library));
            addAction(new MenuNode.Item("networkLibrary", R.drawable.ic_menu_networklibrary));
            addAction(new MenuNode.Item("toc", R.drawable.ic_menu_toc));
            addAction(new MenuNode.Item("bookmarks", R.drawable.ic_menu_bookmarks));

            addAction(new MenuNode.Item("night", R.drawable.ic_menu_night));
            addAction(new MenuNode.Item("day", R.drawable.ic_menu_day));
            addAction(new MenuNode.Item("search", R.drawable.ic_menu_search));
            addAction(new MenuNode.Item("shareBook"));
            addAction(new MenuNode.Item("preferences"));
            addAction(new MenuNode.Item("bookInfo"));
            MenuNode.Submenu orientationsMenu = new MenuNode.Submenu("screenOrientation");
            orientationsMenu.Children.add(new MenuNode.Item("screenOrientationSystem"));
            orientationsMenu.Children.add(new MenuNode.Item("screenOrientationSensor"));
            orientationsMenu.Children.add(new MenuNode.Item("screenOrientationPortrait"));
            orientationsMenu.Children.add(new MenuNode.Item("screenOrientationLandscape"));
            // Reverse portrait and reverse landscape are offered only when the platform layer
            // reports support for all orientations, so the submenu has either four or six
            // children.
            if (ZLibrary.Instance().supportsAllOrientations()) {
                orientationsMenu.Children.add(new MenuNode.Item("screenOrientationReversePortrait"));
                orientationsMenu.Children.add(new MenuNode.Item("screenOrientationReverseLandscape"));
            }
            addAction(orientationsMenu);
            addAction(new MenuNode.Item("increaseFont"));
            addAction(new MenuNode.Item("decreaseFont"));

            addAction(new MenuNode.Item("navigate"));
            addAction(new MenuNode.Item("plugins"));

            addAction(new MenuNode.Item("help"));
            addAction(new MenuNode.Item("openStartScreen"));

            // Wrapping comes after every addAction, since adding to the wrapped list would throw
            // UnsupportedOperationException.
            actions = Collections.unmodifiableList(actions);
        }
        return actions;
    }


}
