// Stand-in for FBReader's NavigationWindow (not served by any registry): the panel root that
// the navigation popup shows and hides.
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NavigationWindow extends RelativeLayout {
    public NavigationWindow(Context context) {
        super(context);
    }

    public NavigationWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
