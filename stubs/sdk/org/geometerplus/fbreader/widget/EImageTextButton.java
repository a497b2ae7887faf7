// Stand-in for the reader library's icon-and-label button (not served by any registry): a
// vertical layout that lays out its child icon and text.
package org.geometerplus.fbreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class EImageTextButton extends LinearLayout {
    public EImageTextButton(Context context) {
        this(context, null);
    }

    public EImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
